// Stand-in for DBFlow's DatabaseDefinition: a handle on the app's database that begins transactions.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public class DatabaseDefinition {

    DatabaseDefinition() {
    }

    public DatabaseWrapper getWritableDatabase() {
        // Here all databases share one file; DBFlow opens one per @Database.
        return new DatabaseWrapper(FlowManager.getWritableDatabase());
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }
}
