// Stand-in for androidx.databinding:databinding-runtime's DataBinderMapper (that AAR is not on Maven Central):
// a module's mapper from layouts to bindings, here only the list of the mappers it depends on.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
