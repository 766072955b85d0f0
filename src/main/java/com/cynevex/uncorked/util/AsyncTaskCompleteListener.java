package com.cynevex.uncorked.util;

public interface AsyncTaskCompleteListener<T> {

        /**
         * serviceType tells the receiver which request finished. result and index share the type
         * T.
         */
        void onTaskComplete(int serviceType, T result, T index);

}
