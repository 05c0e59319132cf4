// Stand-in for the DataBindingComponent that the data-binding compiler generates in each app build (no
// served artifact holds it; the compiler runs inside the Android Gradle plugin). This app has no binding
// adapters of its own, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
