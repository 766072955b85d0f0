package com.cynevex.uncorked.util;

public interface AsyncTaskCompleteListener<T> {

        /**
         * statusCode tells whether the request completed, failed or was cancelled, and webserviceCb
         * names the request that finished.
         */
        void onTaskComplete(int statusCode, T result, T webserviceCb);

}
