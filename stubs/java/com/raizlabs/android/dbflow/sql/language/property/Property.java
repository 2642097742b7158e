// Stand-in for DBFlow's Property: a typed column that builds comparisons.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    private final String name;

    /**
     * The table is dropped here; the library's Property keeps it and returns it from getTable().
     */
    public Property(Class<?> table, String columnName) {
        this.name = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return name;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(name, "=", value);
    }

    public Operator<T> isNot(T value) {
        return new Operator<>(name, "!=", value);
    }

    @Override
    public String toString() {
        return name;
    }
}
