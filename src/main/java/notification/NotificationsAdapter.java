/*
 * Binds a list of Notification2 items into recycled rows of R.layout.row_notification, setting
 * text and font weight per row and routing taps back to the owner through
 * NotificationClickListener. The list is read by position on every bind, so the rows always
 * reflect what the caller's list holds at that moment.
 */
package notification;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.R;

import java.util.List;

import app.model.Notification2;

/**
 * Lists notifications by title and message; unread ones (status 1) in bold. A row tap goes to the
 * click listener.
 */
public final class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    private final Context context;
    private final List<Notification2> notifications;
    private final NotificationClickListener listener;

    public interface NotificationClickListener {
        void onNotificationClicked(Notification2 notification);
    }

    public NotificationsAdapter(Context context, List<Notification2> notifications, NotificationClickListener listener) {
        this.context = context;
        // The caller's list is kept, not copied, so after changing it the caller must notify the
        // adapter for the rows to update.
        this.notifications = notifications;
        this.listener = listener;
    }

    static final class NotificationViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView message;

        NotificationViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvNotificationTitle);
            message = itemView.findViewById(R.id.tvNotificationMessage);
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        Notification2 notification = notifications.get(position);
        holder.title.setText(notification.getTitle());
        // Both weights are set explicitly because a recycled row keeps its previous typeface;
        // without the NORMAL branch a read item could still show bold.
        holder.title.setTypeface(null, notification.getNotificationStatusId() == 1 ? Typeface.BOLD : Typeface.NORMAL);
        holder.message.setText(notification.getMessage());
        holder.itemView.setOnClickListener(v -> listener.onNotificationClicked(notification));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }
}
