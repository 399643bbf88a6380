package br.com.brirerix.android.mobiltracker.common.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.brirerix.android.mobiltracker.common.database.DatabaseHelper;
import br.com.brirerix.android.mobiltracker.common.database.ModelTable;
import br.com.brirerix.android.mobiltracker.common.database.ModelTrackerClassTable;
import br.com.brirerix.android.mobiltracker.common.model.Model;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ModelType;

import java.util.List;

/**
 * Data access class for {@link Model} entity
 */
public class ModelDAL {
	
	/**
	 * Insert a list of models in the database. Delete previous models
	 * 
	 * @param context the current context
	 * @param models the list of models to be inserted in the database 
	 */
	public void insert(Context context, List<Model> models) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();
		
		try {
			// Replacing the models runs in one transaction. If any insert fails, the deletes are
			// rolled back too and the previous models remain.
			database.beginTransaction();
			
			//Delete previous models and its tracker classes
			database.delete(ModelTable.TABLE_NAME, null, null);
			database.delete(ModelTrackerClassTable.TABLE_NAME, null, null);
			
			DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, ModelTable.TABLE_NAME);

			final int MODEL_ID = helper.getColumnIndex(ModelTable._ID);	
			final int NAME = helper.getColumnIndex(ModelTable.NAME);
			final int TYPE = helper.getColumnIndex(ModelTable.TYPE);
			
			for (Model model : models) {
				helper.prepareForInsert();
				helper.bind(MODEL_ID, model.getId());
				helper.bind(NAME, model.getName());			
				// getType() must be non-null for every model.
				helper.bind(TYPE, model.getType().getCode());
				helper.execute();
			}
			helper.close();
			
			// Links are written in a second pass, after all MODEL rows exist.
			helper = new DatabaseUtils.InsertHelper(database, ModelTrackerClassTable.TABLE_NAME);

			final int TRACKER_CLASS_MODEL_ID = helper.getColumnIndex(ModelTrackerClassTable.MODEL_ID);
			final int TRACKER_CLASS_ID = helper.getColumnIndex(ModelTrackerClassTable.TRACKER_CLASS_ID);
			
			for (Model model : models) {
				// A model with a null list of tracker class ids gets no link rows.
				if (model.getTrackerClassesIds() != null) {
					for (Long trackerClassId : model.getTrackerClassesIds()) {
						helper.prepareForInsert();
						helper.bind(TRACKER_CLASS_MODEL_ID, model.getId());
						helper.bind(TRACKER_CLASS_ID, trackerClassId.longValue());
						helper.execute();		
					}
				}
			}
			helper.close();
			
			
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();	
			DatabaseHelper.getInstance(context).close();
		}
	}
	
	/**
	 * Gets a model that corresponds to the given modelId
	 * 
	 * @param context the current context
	 * @param modelId the id of the model 
	 * @return the model with the given id
	 */
	public Model get(Context context, long modelId) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getReadableDatabase();
		
		String[] args = new String[] { String.valueOf(modelId) };
		String where = ModelTable._ID + "=?";
		
		Cursor cursor = null;
		Model model = null;
		
		try {
			cursor = database.query(ModelTable.TABLE_NAME, null, where, args, null, null, null);

			// Returns null when no model has the id.
			if (cursor != null && cursor.moveToFirst()) {
				final int COLUMN_MODEL_ID = cursor.getColumnIndex(ModelTable._ID);
				final int COLUMN_TRACKER_MODEL_NAME = cursor.getColumnIndex(ModelTable.NAME);
				final int COLUMN_TYPE = cursor.getColumnIndex(ModelTable.TYPE);
				
				model = new Model();
				model.setId(cursor.getLong(COLUMN_MODEL_ID));
				model.setName(cursor.getString(COLUMN_TRACKER_MODEL_NAME));
				model.setType(ModelType.getModelType(cursor.getInt(COLUMN_TYPE)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
			DatabaseHelper.getInstance(context).close();
		}
		
		return model;
	}
}
