// Stand-in for databinding-adapters' mapper (not on Maven Central): the base adapters module has no layouts
// and no dependencies of its own.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
