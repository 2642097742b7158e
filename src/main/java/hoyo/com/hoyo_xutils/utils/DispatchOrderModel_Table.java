/*
 * Maps DispatchOrderModel objects to and from a SQLite table keyed by CRMID, through DBFlow's
 * ModelAdapter. The static Property constants name each column for query building and for lookup
 * by name. The bind methods fill the placeholders of the INSERT, UPDATE and DELETE strings
 * returned further down, and loadFromCursor reads a row back into a model. Update, delete and
 * exists all find a row only by CRMID. The column order in ALL_COLUMN_PROPERTIES, the SQL strings
 * and the bind indices must stay aligned, or values land in the wrong columns.
 */
package hoyo.com.hoyo_xutils.utils;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DispatchOrderModel_Table extends ModelAdapter<DispatchOrderModel> {
  /**
   * CRMID is the primary key column, and every update, delete and existence check matches rows on
   * it alone.
   */
  public static final Property<String> CRMID = new Property<>(DispatchOrderModel.class, "CRMID");

  public static final Property<String> Number = new Property<>(DispatchOrderModel.class, "Number");

  public static final Property<String> ServiceItem = new Property<>(DispatchOrderModel.class, "ServiceItem");

  public static final Property<String> CreateTime = new Property<>(DispatchOrderModel.class, "CreateTime");

  public static final Property<String> ProductModel = new Property<>(DispatchOrderModel.class, "ProductModel");

  public static final Property<String> EngiName = new Property<>(DispatchOrderModel.class, "EngiName");

  public static final Property<Integer> BillState = new Property<>(DispatchOrderModel.class, "BillState");

  public static final Property<Integer> EngineerId = new Property<>(DispatchOrderModel.class, "EngineerId");

  public static final Property<String> EngineerName = new Property<>(DispatchOrderModel.class, "EngineerName");

  public static final Property<String> MasterNo = new Property<>(DispatchOrderModel.class, "MasterNo");

  /**
   * Keeps the same column order as the insert and create statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{CRMID,Number,ServiceItem,CreateTime,ProductModel,EngiName,BillState,EngineerId,EngineerName,MasterNo};

  public DispatchOrderModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DispatchOrderModel> getModelClass() {
    return DispatchOrderModel.class;
  }

  @Override
  public final DispatchOrderModel newInstance() {
    return new DispatchOrderModel();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both CRMID and `CRMID` reach the first case
    // below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`CRMID`": {
        return CRMID;
      }
      case "`Number`": {
        return Number;
      }
      case "`ServiceItem`": {
        return ServiceItem;
      }
      case "`CreateTime`": {
        return CreateTime;
      }
      case "`ProductModel`": {
        return ProductModel;
      }
      case "`EngiName`": {
        return EngiName;
      }
      case "`BillState`": {
        return BillState;
      }
      case "`EngineerId`": {
        return EngineerId;
      }
      case "`EngineerName`": {
        return EngineerName;
      }
      case "`MasterNo`": {
        return MasterNo;
      }
      default: {
        // An unknown name, such as a column from another table, fails here instead of returning
        // null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, DispatchOrderModel model) {
    // The keys are the quoted column names, and a null string getter is stored as a null value.
    contentValues.put("`CRMID`", model.getCRMID());
    contentValues.put("`Number`", model.getNumber());
    contentValues.put("`ServiceItem`", model.getServiceItem());
    contentValues.put("`CreateTime`", model.getCreateTime());
    contentValues.put("`ProductModel`", model.getProductModel());
    contentValues.put("`EngiName`", model.getEngiName());
    contentValues.put("`BillState`", model.getBillState());
    contentValues.put("`EngineerId`", model.getEngineerId());
    contentValues.put("`EngineerName`", model.getEngineerName());
    contentValues.put("`MasterNo`", model.getMasterNo());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DispatchOrderModel model,
      int start) {
    // Every index is offset by start so the caller can place these ten values after other bound
    // arguments; with start 0, CRMID goes to placeholder 1 and MasterNo to placeholder 10.
    statement.bindStringOrNull(1 + start, model.getCRMID());
    statement.bindStringOrNull(2 + start, model.getNumber());
    statement.bindStringOrNull(3 + start, model.getServiceItem());
    statement.bindStringOrNull(4 + start, model.getCreateTime());
    statement.bindStringOrNull(5 + start, model.getProductModel());
    statement.bindStringOrNull(6 + start, model.getEngiName());
    // BillState and EngineerId are bound with bindLong to match their INTEGER columns.
    statement.bindLong(7 + start, model.getBillState());
    statement.bindLong(8 + start, model.getEngineerId());
    statement.bindStringOrNull(9 + start, model.getEngineerName());
    statement.bindStringOrNull(10 + start, model.getMasterNo());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DispatchOrderModel model) {
    // Placeholders 1 to 10 fill the SET list of getUpdateStatementQuery in column order.
    statement.bindStringOrNull(1, model.getCRMID());
    statement.bindStringOrNull(2, model.getNumber());
    statement.bindStringOrNull(3, model.getServiceItem());
    statement.bindStringOrNull(4, model.getCreateTime());
    statement.bindStringOrNull(5, model.getProductModel());
    statement.bindStringOrNull(6, model.getEngiName());
    statement.bindLong(7, model.getBillState());
    statement.bindLong(8, model.getEngineerId());
    statement.bindStringOrNull(9, model.getEngineerName());
    statement.bindStringOrNull(10, model.getMasterNo());
    // The eleventh placeholder is the WHERE key and takes the model's current CRMID, so changing
    // CRMID on a model makes the update target the row with the new key rather than rename the old
    // row.
    statement.bindStringOrNull(11, model.getCRMID());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DispatchOrderModel model) {
    // Fills the only placeholder of getDeleteStatementQuery with the key.
    statement.bindStringOrNull(1, model.getCRMID());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DispatchOrderModel model) {
    // Columns are read by their unquoted names, and the OrDefault getters fall back to a default
    // value instead of failing on an absent or NULL column.
    model.setCRMID(cursor.getStringOrDefault("CRMID"));
    model.setNumber(cursor.getStringOrDefault("Number"));
    model.setServiceItem(cursor.getStringOrDefault("ServiceItem"));
    model.setCreateTime(cursor.getStringOrDefault("CreateTime"));
    model.setProductModel(cursor.getStringOrDefault("ProductModel"));
    model.setEngiName(cursor.getStringOrDefault("EngiName"));
    model.setBillState(cursor.getIntOrDefault("BillState"));
    model.setEngineerId(cursor.getIntOrDefault("EngineerId"));
    model.setEngineerName(cursor.getStringOrDefault("EngineerName"));
    model.setMasterNo(cursor.getStringOrDefault("MasterNo"));
  }

  @Override
  public final boolean exists(DispatchOrderModel model, DatabaseWrapper wrapper) {
    // Counts the rows that match the key clause, so the result is true once any row holds this
    // CRMID.
    return SQLite.selectCountOf()
    .from(DispatchOrderModel.class)
    .where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DispatchOrderModel model) {
    // A new clause is built on each call, so it always uses the model's current CRMID.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(CRMID.eq(model.getCRMID()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The ten placeholders follow the order that bindToInsertStatement fills when start is 0.
    return "INSERT INTO `DispatchOrderModel`(`CRMID`,`Number`,`ServiceItem`,`CreateTime`,`ProductModel`,`EngiName`,`BillState`,`EngineerId`,`EngineerName`,`MasterNo`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table without failing.
    return "CREATE TABLE IF NOT EXISTS `DispatchOrderModel`(`CRMID` TEXT, `Number` TEXT, `ServiceItem` TEXT, `CreateTime` TEXT, `ProductModel` TEXT, `EngiName` TEXT, `BillState` INTEGER, `EngineerId` INTEGER, `EngineerName` TEXT, `MasterNo` TEXT, PRIMARY KEY(`CRMID`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DispatchOrderModel` WHERE `CRMID`=?";
  }

  @Override
  public final String getTableName() {
    return "`DispatchOrderModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Holds eleven placeholders, the ten SET values followed by the WHERE key, in the order
    // bindToUpdateStatement binds them.
    return "UPDATE `DispatchOrderModel` SET `CRMID`=?,`Number`=?,`ServiceItem`=?,`CreateTime`=?,`ProductModel`=?,`EngiName`=?,`BillState`=?,`EngineerId`=?,`EngineerName`=?,`MasterNo`=? WHERE `CRMID`=?";
  }
}
