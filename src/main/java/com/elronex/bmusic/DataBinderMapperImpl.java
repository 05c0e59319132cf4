package com.elronex.bmusic;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no layouts of its own; binding lookups go to the base adapters mapper returned by
 * collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper
{
  private static final SparseIntArray layoutIds = new SparseIntArray(0);
  
  @Override
  public List<DataBinderMapper> collectDependencies()
  {
    ArrayList<DataBinderMapper> list = new ArrayList<>(1);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return list;
  }
}
