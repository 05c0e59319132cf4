/*
 * Maps no layouts of its own: both getDataBinder overloads return null, getLayoutId returns 0 and
 * convertBrIdToString returns null. Its one working path is collectDependencies, which hands data
 * binding the base-adapters library mapper.
 */
package com.elronex.bmusic;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper
{
  private static final SparseIntArray layoutIds = new SparseIntArray(0);
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId)
  {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId)
  {
    return null;
  }

  @Override
  public int getLayoutId(String tag)
  {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId)
  {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies()
  {
    ArrayList<DataBinderMapper> list = new ArrayList<>(1);
    // Data binding consults the mappers in this list for layouts and ids that this mapper does not
    // resolve.
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return list;
  }
}
