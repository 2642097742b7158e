// Stand-in for DBFlow's Transaction: runs the work in one SQLite transaction on a background thread and reports on the main thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Transaction {

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    // One queue, so transactions run one after another in the order they were executed.
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    private final ITransaction transaction;
    private final DatabaseDefinition database;
    private final Error error;
    private final Success success;

    private Transaction(Builder builder) {
        transaction = builder.transaction;
        database = builder.database;
        error = builder.error;
        success = builder.success;
    }

    /**
     * Callbacks always go to the main thread here; the library can run them on the transaction's
     * own thread instead (runCallbacksOnSameThread).
     */
    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DatabaseWrapper wrapper = database.getWritableDatabase();
                    SQLiteDatabase db = wrapper.getDatabase();
                    db.beginTransaction();
                    try {
                        transaction.execute(wrapper);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } catch (final Throwable e) {
                    // With no error callback the failure is dropped here, while the library's
                    // Transaction rethrows it as a RuntimeException.
                    if (error != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                error.onError(Transaction.this, e);
                            }
                        });
                    }
                    return;
                }
                if (success != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            success.onSuccess(Transaction.this);
                        }
                    });
                }
            }
        });
    }

    public static final class Builder {

        private final ITransaction transaction;
        private final DatabaseDefinition database;
        private Error error;
        private Success success;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
