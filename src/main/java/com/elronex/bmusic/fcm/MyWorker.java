/*
 * WorkManager worker whose work is only to log a debug message and then report success, with no
 * input read and no output data.
 */
package com.elronex.bmusic.fcm;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public final class MyWorker
  extends Worker
{
  public static final Companion Companion = new Companion();
  private static final String tag = "MyWorker";
  
  public MyWorker(Context appContext, WorkerParameters workerParams)
  {
    super(appContext, workerParams);
  }
  
  @Override
  public ListenableWorker.Result doWork()
  {
    Log.d(tag, "Performing long running task in scheduled job");
    // Success marks the work finished, so WorkManager does not retry it.
    return ListenableWorker.Result.success();
  }
  
  public static final class Companion
  {
    private Companion() {}
  }
}
