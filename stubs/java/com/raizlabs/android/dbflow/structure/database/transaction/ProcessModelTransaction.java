// Stand-in for DBFlow's ProcessModelTransaction: hands each model of a list to the caller's code inside the transaction.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProcessModelTransaction<T> implements ITransaction {

    public interface ProcessModel<T> {
        void processModel(T model, DatabaseWrapper wrapper);
    }

    private final ProcessModel<T> processModel;
    private final List<T> models;

    private ProcessModelTransaction(Builder<T> builder) {
        processModel = builder.processModel;
        models = new ArrayList<>(builder.models);
    }

    /**
     * No per-model progress callback runs here, unlike the library's OnModelProcessListener.
     */
    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        for (T model : models) {
            processModel.processModel(model, databaseWrapper);
        }
    }

    public static final class Builder<T> {

        private final ProcessModel<T> processModel;
        private final List<T> models = new ArrayList<>();

        public Builder(ProcessModel<T> processModel) {
            this.processModel = processModel;
        }

        public Builder<T> addAll(Collection<? extends T> models) {
            if (models != null) {
                this.models.addAll(models);
            }
            return this;
        }

        public ProcessModelTransaction<T> build() {
            return new ProcessModelTransaction<>(this);
        }
    }
}
