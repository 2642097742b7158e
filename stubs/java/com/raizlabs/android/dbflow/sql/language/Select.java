// Stand-in for DBFlow's Select: the SELECT part of a query.
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    final boolean count;
    boolean distinct;

    Select(boolean count) {
        this.count = count;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
