/*
 * Stores in SQLite a catalogue of categories, two question levels, sessions, session parts and
 * variants, plus per-user rows for the user, purchased sessions and listen counts. The constructor
 * rebuilds the file when it or any of twelve tables is missing; callers then call openDataBase
 * before any read or write and closeDataBase after. Batch writes look each row up by id and pick
 * update or insert, each row in its own transaction with errors caught, writing child rows first.
 * Reads map columns by position and fill nested lists with further queries, so one category read
 * reaches down to session parts.
 */
package eu.gartato.android.database_helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.data.ListenedSessions;
import eu.gartato.android.data.PartsData;
import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.data.Question1Data;
import eu.gartato.android.data.Question2Data;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.data.SessionPartsData;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.data.VariantsData;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.SessionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Instances are not shared. The static isAllTablesExisted and the Context overload of
 * insertGratisPurchasedSessionsDetail each build their own DataBaseAccess for a short open, read
 * and close cycle. Each such construction runs the table check again and may rebuild the file.
 */
public class DataBaseAccess {

	private static DataBaseAccess instance;

	/**
	 * Fills a category's question tree on a background thread using the outer instance's
	 * connection, so that instance must stay open for the whole run. Only the first argument is
	 * used. The same object is returned with its Question1 list replaced.
	 */
	class CategoryBackgroundTask extends AsyncTask<CategoryData,Void,CategoryData>{

		@Override
		protected CategoryData doInBackground(CategoryData... categoryData) {

			CategoryData mCategoryData=categoryData[0];
			// This one call walks questions, sub-questions, session links and each linked
			// session's parts. That chain of queries is the costly part the task moves off the
			// calling thread.
			mCategoryData.setQuestion1DataArrayList(getQuestion1DetailsByCategoryId(mCategoryData.getCategoryId()));

			return mCategoryData;
		}

		@Override
		protected void onPostExecute(CategoryData categoryData) {
			super.onPostExecute(categoryData);

		}
	}

	/**
	 * Connection used by every query and write method. It stays null until openDataBase or
	 * openOldDB assigns it. Most methods call it outside any null check, so using them before
	 * opening throws a NullPointerException, while isTableExisted reports false instead.
	 */
	private SQLiteDatabase brivaRaDataBase;
	private DataBaseHelper dataBaseHelper;

	/**
	 * Context kept from the constructor; writes use it for SessionManager lookups such as the
	 * language id and login state, and for LocalPreferences.
	 */
	private Context context;

	/**
	 * Builds a fresh instance, whose constructor may already delete and recreate the file. It then
	 * probes all twelve tables on that instance's own connection and closes it. The result is true
	 * only when every probe succeeds.
	 */
	public static boolean isAllTablesExisted(Context context) {

		DataBaseAccess dataBaseAccess1 = new DataBaseAccess(context);

		// Probes need an open connection. If opening fails, isTableExisted catches the resulting
		// error and reports false, so the whole check comes out false rather than throwing.
		dataBaseAccess1.openDataBase();
		boolean isCategoriesExisted = dataBaseAccess1.isTableExisted("Categories");
		boolean isListenedSessionsExisted = dataBaseAccess1.isTableExisted("ListenedSessions");
		boolean isNotificationsExisted = dataBaseAccess1.isTableExisted("Notifications");
		boolean isPartsExisted = dataBaseAccess1.isTableExisted("Parts");
		boolean isPurchasedSessionsExisted = dataBaseAccess1.isTableExisted("PurchasedSessions");
		boolean isQuestion1Existed = dataBaseAccess1.isTableExisted("Question1");
		boolean isQuestion2SessionExisted = dataBaseAccess1.isTableExisted("Question2Session");
		boolean isQuestion2Existed = dataBaseAccess1.isTableExisted("Question2");
		boolean isSessionPartExisted = dataBaseAccess1.isTableExisted("SessionPart");
		boolean isSessionDetailsExisted = dataBaseAccess1.isTableExisted("Sessions");
		boolean isUserExisted = dataBaseAccess1.isTableExisted("User");
		boolean isVariantsExisted = dataBaseAccess1.isTableExisted("Variants");

		dataBaseAccess1.closeDataBase();

		return ((isCategoriesExisted) && (isListenedSessionsExisted) && (isNotificationsExisted) && (isPartsExisted) && (isPurchasedSessionsExisted) && (isQuestion1Existed) && (isQuestion2SessionExisted) && (isQuestion2Existed) && (isSessionPartExisted) && (isSessionDetailsExisted) && (isUserExisted) && (isVariantsExisted));
	}

	/**
	 * Creates the database file if it is missing or incomplete.
	 */
	public DataBaseAccess(Context context) {

		// The context and helper are set first because the check below goes back through this same
		// instance's openDataBase and closeDataBase, which both use the helper.
		this.context = context;
		this.dataBaseHelper = new DataBaseHelper(context);
		try {
			// Tables are probed only when the file exists; a missing file skips the probe and goes
			// straight to recreation.
			boolean isDBExisted = dataBaseHelper.isDBFileExisted();
			boolean isAllTablesExisted = false;
			if (isDBExisted) {
				isAllTablesExisted = isAllTablesExisted(context, this);
			}
			// Either condition rebuilds the file, deleting the old one first so createDataBase
			// starts from nothing. For example, a file holding eleven of the twelve tables is
			// discarded along with all of its rows.
			if (!isDBExisted || !isAllTablesExisted) {
				dataBaseHelper.deleteDatabase();
				dataBaseHelper.createDataBase();
			}

		} catch (IOException e) {
			// An IOException from the helper is only printed, and the constructor still returns
			// normally. Callers must open the connection with openDataBase before use in every
			// case.
			e.printStackTrace();
		}

	}

//	Method to get DatabaseHelper object
	public DataBaseHelper getDatabaseHelper() {
		return dataBaseHelper;
	}

	/**
	 * Open the database connection.
	 */
	public SQLiteDatabase openDataBase() {

		try {
			// Opens through the helper only when there is no connection or the held one reports
			// closed, so repeated calls reuse one connection. A failure is printed and the
			// previous value, possibly null, is returned.
			if (brivaRaDataBase == null || !brivaRaDataBase.isOpen()) {
				brivaRaDataBase = dataBaseHelper.openDataBase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return brivaRaDataBase;
	}

	public String getOldDBName() {
		return dataBaseHelper.getOldDBName();
	}

	public SQLiteDatabase openOldDB(String dbPath) {

		try {
			// Unlike openDataBase, this always replaces the held connection with one opened on the
			// given path. If opening throws, the assignment never happens, so the field keeps and
			// returns whatever it held before, possibly null.
			brivaRaDataBase = dataBaseHelper.openOldDB(dbPath);
		} catch (SQLiteCantOpenDatabaseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return brivaRaDataBase;
	}

	/**
	 * Close the database connection.
	 */
	public void closeDataBase() {
		// brivaRaDataBase is not cleared here. openDataBase therefore relies on its isOpen check
		// to decide whether a fresh connection is needed.
		dataBaseHelper.close();
	}

	/**
	 * *******************************************************************************
	 *
	 * USER_DETAILS - INSERT
	 *
	 * *******************************************************************************
	 */

	public void insertUserDetails(UserDetails userDetails) {
		// Maps every UserDetails field to a User column. isPassword is stored as a boolean parsed
		// from text, so only "true" in any letter case stores true, and any other value, including
		// null, stores false.
		ContentValues values = new ContentValues();
		values.put("birthYear", userDetails.getBirthYear());
		values.put("dateOfSubscription", userDetails.getDateOfSubscription());
		values.put("email", userDetails.getEmail());
		values.put("expiryDate", userDetails.getExpiryDate());
		values.put("firstName", userDetails.getFirstName());
		values.put("transactionId", userDetails.getTransactionId());
		values.put("freeSessions", userDetails.getFreeSessions());
		values.put("gender", userDetails.getGender());
		values.put("idPreferredLanguage", userDetails.getIdPreferredLanguage());
		values.put("userId", userDetails.getIdUsers());
		values.put("subscriptionPlan", userDetails.getSubscriptionPlan());
		values.put("isPassword", Boolean.parseBoolean(userDetails.getIsPassword()));
		values.put("isSpecial", userDetails.getIsSpecial());
		values.put("isSubscribed", userDetails.getIsSubscribed());
		values.put("lastName", userDetails.getLastName());
		boolean isLoggedIn = false;
		// When SessionManager.isNonLoggedInUser holds, the row is stored with isLoggedIn true.
		// Only otherwise does the stored login state come from getIsLoggedIn.
		if (SessionManager.isNonLoggedInUser(context)) {
			isLoggedIn = true;
		} else {
			isLoggedIn = SessionManager.getIsLoggedIn(context);
		}
		values.put("isLoggedIn", isLoggedIn);
		// freeCount is parsed from the freeSessions text before the transaction starts. Null or
		// non-numeric text throws NumberFormatException and nothing is written. For example, "3"
		// stores the text "3" in freeSessions and the number 3 in freeCount.
		values.put("freeCount", Integer.parseInt(userDetails.getFreeSessions()));
		values.put("is14daysgiven", userDetails.getIs14daygiven());

		try {
			// Each call runs its own transaction. insert signals failure by returning -1 rather
			// than throwing, and any exception is only printed, so a failed insert is invisible to
			// the caller.
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.insert("User", null, values);
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			brivaRaDataBase.endTransaction();
		}

	}

	public void insertUserDetails(ArrayList<UserDetails> userDetailsArrayList) {
		// A null list is ignored. Each element becomes a separate insert, with no check for a User
		// row that is already stored.
		if (userDetailsArrayList != null) {
			for (UserDetails userDetails : userDetailsArrayList) {
				insertUserDetails(userDetails);
			}
		}
	}

	/**
	 * *******************************************************************************
	 *
	 * USER_DETAILS - UPDATE
	 *
	 * *******************************************************************************
	 */

	public void updateUserDetails(UserDetails userDetails) {
		// Builds the same column values, including the login rule and the freeCount parse, as
		// insertUserDetails.
		ContentValues values = new ContentValues();
		values.put("birthYear", userDetails.getBirthYear());
		values.put("dateOfSubscription", userDetails.getDateOfSubscription());
		values.put("email", userDetails.getEmail());
		values.put("expiryDate", userDetails.getExpiryDate());
		values.put("firstName", userDetails.getFirstName());
		values.put("transactionId", userDetails.getTransactionId());
		values.put("freeSessions", userDetails.getFreeSessions());
		values.put("gender", userDetails.getGender());
		values.put("idPreferredLanguage", userDetails.getIdPreferredLanguage());
		values.put("userId", userDetails.getIdUsers());
		values.put("subscriptionPlan", userDetails.getSubscriptionPlan());
		values.put("isPassword", Boolean.parseBoolean(userDetails.getIsPassword()));
		values.put("isSpecial", userDetails.getIsSpecial());
		values.put("isSubscribed", userDetails.getIsSubscribed());
		values.put("lastName", userDetails.getLastName());
		boolean isLoggedIn = false;
		if (SessionManager.isNonLoggedInUser(context)) {
			isLoggedIn = true;
		} else {
			isLoggedIn = SessionManager.getIsLoggedIn(context);
		}
		values.put("isLoggedIn", isLoggedIn);
		values.put("freeCount", Integer.parseInt(userDetails.getFreeSessions()));
		values.put("is14daysgiven", userDetails.getIs14daygiven());

		try {
			brivaRaDataBase.beginTransaction();
			// The update has no where clause, so every row in User receives these values, userId
			// included. Exceptions are dropped without being printed.
			brivaRaDataBase.update("User", values, null, null);
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			brivaRaDataBase.endTransaction();
		}

	}

	/**
	 * *******************************************************************************
	 *
	 * SESSION_DETAILS - INSERT
	 *
	 * *******************************************************************************
	 */

	public void insertSessionDetails(SessionData sessionData) {
		// priceCategory must be numeric text. Parsing it throws before anything is written,
		// including the session's parts.
		ContentValues values = new ContentValues();
		values.put("sessionId", sessionData.getSessionId());
		values.put("approxDuration", sessionData.getDuration());
		values.put("isActive", sessionData.getSessionIsValid());
		values.put("keywords", sessionData.getKeywords());
		values.put("priceCategory", Integer.parseInt(sessionData.getPriceCategory()));
		values.put("sessionDescription", sessionData.getDescription());
		values.put("sessionSubType", sessionData.getSessionSubType());
		values.put("sessionTitle", sessionData.getSessionTitle());

		// Parts are written before the session row, each in its own transaction. A session insert
		// that fails afterwards still leaves its SessionPart rows in place.
		insertSessionPartsData(sessionData.getSessionId(), sessionData.getSessionPartsDataArrayList());

		try {
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.insert("Sessions", null, values);
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	/**
	 * *******************************************************************************
	 *
	 * SESSION_DETAILS - UPDATE
	 *
	 * *******************************************************************************
	 */

	public void updateSessionDetails(SessionData sessionData) {
		ContentValues values = new ContentValues();
		values.put("sessionId", sessionData.getSessionId());
		values.put("approxDuration", sessionData.getDuration());
		values.put("isActive", sessionData.getSessionIsValid());
		values.put("keywords", sessionData.getKeywords());
		values.put("priceCategory", Integer.parseInt(sessionData.getPriceCategory()));
		values.put("sessionDescription", sessionData.getDescription());
		values.put("sessionSubType", sessionData.getSessionSubType());
		values.put("sessionTitle", sessionData.getSessionTitle());

		// Parts go through the plain insert method here as well. No existing SessionPart rows for
		// the session are removed first.
		insertSessionPartsData(sessionData.getSessionId(), sessionData.getSessionPartsDataArrayList());

		try {
			brivaRaDataBase.beginTransaction();
			// Matches on sessionId, which is also among the values written, so the id column is
			// rewritten with the same value.
			brivaRaDataBase.update("Sessions", values, "sessionId=?", new String[]{String.valueOf(sessionData.getSessionId())});
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	public void insertSessionDetails(ArrayList<SessionData> sessionDataArrayList) {
		// Upserts each session by sessionId; a null list throws on size(). The lookup uses
		// getSessionsBySessionId, which only sees rows whose isActive is 'active'. A stored row in
		// any other state is therefore handled by the insert path.
		int size = sessionDataArrayList.size();
		for (int i = 0; i < size; i++) {
			SessionData sessionData = sessionDataArrayList.get(i);
			String sessionID = sessionData.getSessionId();
			ArrayList<SessionData> sessionDataBySessionID = null;
			try {
				// A lookup failure is printed and leaves the list null, which also routes the
				// session to insert.
				sessionDataBySessionID = getSessionsBySessionId(sessionID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (sessionDataBySessionID != null && sessionDataBySessionID.size() > 0) {
				updateSessionDetails(sessionData);
			} else {
				insertSessionDetails(sessionData);
			}

		}
	}

	/**
	 * *******************************************************************************
	 *
	 * SESSION_PARTS - INSERT
	 *
	 * *******************************************************************************
	 */
	public void insertSessionPartsData(String sessionID, SessionPartsData sessionPartsData) {
		ContentValues values = new ContentValues();
		// Stores the sessionID argument rather than the id held inside sessionPartsData.
		// insertSessionParts supplies the object's own id instead.
		values.put("partOrder", sessionPartsData.getSessionPartOrder());
		values.put("partId", sessionPartsData.getPartId());
		values.put("sessionId", sessionID);
		values.put("sessionPartId", sessionPartsData.getSessionPartId());

		try {
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.insert("SessionPart", null, values);
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	public void insertSessionPartsData(String sessionID, ArrayList<SessionPartsData> sessionPartsDataArrayList) {
		// Plain inserts for every element, with no existence check. A null list throws on size().
		int size = sessionPartsDataArrayList.size();
		for (int i = 0; i < size; i++) {
			SessionPartsData sessionPartsData = sessionPartsDataArrayList.get(i);
			insertSessionPartsData(sessionID, sessionPartsData);
		}
	}

	public void insertSessionParts(ArrayList<SessionPartsData> sessionPartsDataArrayList) {
		// Takes each element's own sessionID, for part lists that are not grouped under one
		// session.
		int size = sessionPartsDataArrayList.size();
		for (int i = 0; i < size; i++) {
			SessionPartsData sessionPartsData = sessionPartsDataArrayList.get(i);
			insertSessionPartsData(sessionPartsData.getSessionID(), sessionPartsData);
		}
	}

	/**
	 * *******************************************************************************
	 *
	 * CATEGORY_DETAILS - INSERT
	 *
	 * *******************************************************************************
	 */

	private void insertCategoriesDetail(CategoryData categoriesData) {
		// categoryOrder must be numeric text or the parse throws before any write.
		ContentValues values = new ContentValues();
		values.put("categoryId", categoriesData.getCategoryId());
		values.put("categoryName", categoriesData.getCategoryName());
		values.put("categoryOrder", Integer.parseInt(categoriesData.getCategoryOrder()));
		values.put("categoryPhrase", categoriesData.getCategoryPhrase());
		values.put("categoryType", categoriesData.getCategoryType());
		// languageId comes from SessionManager at write time, not from the category object.
		values.put("languageId", SessionManager.getLanguageId(context));


		// getQuestion1DataArrayList must not be null, because both this log line and
		// insertQuestion1Detail call size() on it.
		System.out.println("GetCategoryArrayList::::" + categoriesData.getQuestion1DataArrayList().size());

		// Question1 rows, and below them Question2 and Question2Session rows, are upserted before
		// the category row itself. A failed category insert therefore leaves its questions stored.
		insertQuestion1Detail(categoriesData.getQuestion1DataArrayList());

		try {
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.insert("Categories", null, values);
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	/**
	 * *******************************************************************************
	 *
	 * CATEGORY_DETAILS - UPDATE
	 *
	 * *******************************************************************************
	 */

	public void updateCategoriesDetail(CategoryData categoriesData) {
		ContentValues values = new ContentValues();
		values.put("categoryId", categoriesData.getCategoryId());
		values.put("categoryName", categoriesData.getCategoryName());
		values.put("categoryOrder", Integer.parseInt(categoriesData.getCategoryOrder()));
		values.put("categoryPhrase", categoriesData.getCategoryPhrase());
		values.put("categoryType", categoriesData.getCategoryType());
		values.put("languageId", SessionManager.getLanguageId(context));

		System.out.println("GetCategoryArrayList::::" + categoriesData.getQuestion1DataArrayList().size());

		insertQuestion1Detail(categoriesData.getQuestion1DataArrayList());

		try {
			brivaRaDataBase.beginTransaction();
			// Mirrors the private insert but updates by categoryId, after upserting the question
			// tree in the same way.
			brivaRaDataBase.update("Categories", values, "categoryId=?", new String[]{String.valueOf(categoriesData.getCategoryId())});
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	public void insertCategoriesDetail(ArrayList<CategoryData> categoriesDataArrayList) {

		// The whole incoming list is saved in preferences under "category_array_list" before any
		// row is written. It is stored even if a later write throws.
		LocalPreferences.saveCategoryArrayList(context,"category_array_list",categoriesDataArrayList);

		int size = categoriesDataArrayList.size();
		for (int i = 0; i < size; i++) {
			CategoryData categoryData = categoriesDataArrayList.get(i);
			String categoryID = categoryData.getCategoryId();
			ArrayList<CategoryData> categoryDataBySessionID = null;
			try {
				// Upserts by categoryId. Only the size of the lookup result is used, yet the
				// lookup still loads each stored category's full question tree.
				categoryDataBySessionID = getCategoriesDetailById(categoryID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (categoryDataBySessionID != null && categoryDataBySessionID.size() > 0) {
				updateCategoriesDetail(categoryData);
			} else {
				insertCategoriesDetail(categoryData);
			}
		}
	}

	/**
	 * *******************************************************************************
	 *
	 * QUESTION_1 - INSERT
	 *
	 * *******************************************************************************
	 */

	public void insertQuestion1Detail(Question1Data question1Data) {
		ContentValues values = new ContentValues();
		values.put("categoryId", question1Data.getCategoryId());
		values.put("question1Id", question1Data.getQuestion1Id());
		// questionOrder must be numeric text. Sub-questions are upserted before the Question1 row
		// is inserted.
		values.put("questionOrder", Integer.parseInt(question1Data.getQuestionOrder()));
		values.put("questionPhrase", question1Data.getQuestion1Phrase());
		values.put("questionText", question1Data.getQuestionText());
		values.put("questionType", question1Data.getQuestionType());

		insertQuestion2Detail(question1Data.getQuestion2DataArrayList());

		try {
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.insert("Question1", null, values);
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	/**
	 * *******************************************************************************
	 *
	 * QUESTION_1 - UPDATE
	 *
	 * *******************************************************************************
	 */

	public void updateQuestion1Detail(Question1Data question1Data) {
		ContentValues values = new ContentValues();
		values.put("categoryId", question1Data.getCategoryId());
		values.put("question1Id", question1Data.getQuestion1Id());
		values.put("questionOrder", Integer.parseInt(question1Data.getQuestionOrder()));
		values.put("questionPhrase", question1Data.getQuestion1Phrase());
		values.put("questionText", question1Data.getQuestionText());
		values.put("questionType", question1Data.getQuestionType());

		insertQuestion2Detail(question1Data.getQuestion2DataArrayList());

		try {
			brivaRaDataBase.beginTransaction();
			// Updates by question1Id, after upserting sub-questions exactly as on insert.
			brivaRaDataBase.update("Question1", values, "question1Id=?", new String[]{String.valueOf(question1Data.getQuestion1Id())});
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	public void insertQuestion1Detail(ArrayList<Question1Data> question1DataArrayList) {
		// Null entries are skipped, and a null list throws on size(). A failed lookup is swallowed
		// and leaves the result null, which routes the item to insert.
		int size = question1DataArrayList.size();
		for (int i = 0; i < size; i++) {
			Question1Data question1Data = question1DataArrayList.get(i);
			if (question1Data != null) {
				String question1ID = question1Data.getQuestion1Id();
				ArrayList<Question1Data> question1DetailsByID = null;
				try {
					question1DetailsByID = getQuestion1DetailsById(question1ID);
				} catch (Exception e) {

				}
				if (question1DetailsByID != null && question1DetailsByID.size() > 0) {
					updateQuestion1Detail(question1Data);
				} else {
					insertQuestion1Detail(question1Data);
				}
			}
		}
	}

	public void insertQuestion2Detail(ArrayList<Question2Data> question2DataArrayList) {
		// Same upsert pattern as the Question1 loop, keyed by question2Id, with null entries
		// skipped and lookup errors routing to insert.
		int size = question2DataArrayList.size();
		for (int i = 0; i < size; i++) {
			Question2Data question2Data = question2DataArrayList.get(i);
			if (question2Data != null) {
				String question2ID = question2Data.getQuestion2Id();
				ArrayList<Question2Data> question2DataArrayListByID = null;
				try {
					question2DataArrayListByID = getQuestion2DetailsById(question2ID);
				} catch (Exception e) {

				}
				if (question2DataArrayListByID != null && question2DataArrayListByID.size() > 0) {
					updateQuestion2Detail(question2Data);
				} else {
					insertQuestion2Detail(question2Data);
				}
			}
		}
	}

	/**
	 * *******************************************************************************
	 *
	 * QUESTION_2 - INSERT
	 *
	 * *******************************************************************************
	 */

	public void insertQuestion2Detail(Question2Data question2Data) {
		ContentValues values = new ContentValues();
		values.put("question2Id", question2Data.getQuestion2Id());
		values.put("questionOrder", Integer.parseInt(question2Data.getQuestionOrder()));
		values.put("questionPhrase", question2Data.getQuestion2Phrase());
		values.put("questionText", question2Data.getQuestionText());
		// The value from getQuestionId is written to question1Id, which links the row to its
		// parent. The Question2Session links are upserted before this row.
		values.put("question1Id", question2Data.getQuestionId());

		insertQuestion2SessionDetail(question2Data.getQuestion2SessionArrayList());

		try {
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.insert("Question2", null, values);
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	/**
	 * *******************************************************************************
	 *
	 * QUESTION_2 - UPDATE
	 *
	 * *******************************************************************************
	 */

	public void updateQuestion2Detail(Question2Data question2Data) {
		ContentValues values = new ContentValues();
		values.put("question2Id", question2Data.getQuestion2Id());
		values.put("questionOrder", Integer.parseInt(question2Data.getQuestionOrder()));
		values.put("questionPhrase", question2Data.getQuestion2Phrase());
		values.put("questionText", question2Data.getQuestionText());
		values.put("question1Id", question2Data.getQuestionId());

		insertQuestion2SessionDetail(question2Data.getQuestion2SessionArrayList());

		try {
			brivaRaDataBase.beginTransaction();
			// Updates by question2Id after upserting its session links, just as on insert.
			brivaRaDataBase.update("Question2", values, "question2Id=?", new String[]{String.valueOf(question2Data.getQuestion2Id())});
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	public void insertQuestion2SessionDetail(ArrayList<Question2Session> question2SessionArrayList) {
		// Keyed by question2SessionId, but the lookup goes through getQuestion2SessionDetails,
		// which drops links whose session is not an active session. Such a link is sent down the
		// insert path even when its row is already stored.
		int size = question2SessionArrayList.size();
		for (int i = 0; i < size; i++) {
			Question2Session question2Session = question2SessionArrayList.get(i);
			if (question2Session != null) {
				String question2SessionID = question2Session.getQuestion2SessionId();
				ArrayList<Question2Session> question2SessionDataArrayListByID = null;
				try {
					question2SessionDataArrayListByID = getQuestion2SessionDetailsById(question2SessionID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (question2SessionDataArrayListByID != null && question2SessionDataArrayListByID.size() > 0) {
					updateQuestion2SessionDetail(question2Session);
				} else {
					insertQuestion2SessionDetail(question2Session);
				}
			}
		}
	}

	/**
	 * *******************************************************************************
	 *
	 * QUESTION_2_SESSION - INSERT
	 *
	 * *******************************************************************************
	 */

	public void insertQuestion2SessionDetail(Question2Session question2Session) {
		ContentValues values = new ContentValues();
		values.put("question2Id", question2Session.getQuestion2Id());
		values.put("question2SessionId", question2Session.getQuestion2SessionId());
		// question2SessionOrder must be numeric text or parseInt throws before the transaction
		// starts.
		values.put("question2SessionOrder", Integer.parseInt(question2Session.getQuestion2sessionOrder()));
		values.put("sessionId", question2Session.getSessionId());

		try {
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.insert("Question2Session", null, values);
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	/**
	 * *******************************************************************************
	 *
	 * QUESTION_2_SESSION - UPDATE
	 *
	 * *******************************************************************************
	 */

	public void updateQuestion2SessionDetail(Question2Session question2Session) {
		ContentValues values = new ContentValues();
		values.put("question2Id", question2Session.getQuestion2Id());
		values.put("question2SessionId", question2Session.getQuestion2SessionId());
		values.put("question2SessionOrder", Integer.parseInt(question2Session.getQuestion2sessionOrder()));
		values.put("sessionId", question2Session.getSessionId());

		try {
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.update("Question2Session", values, "question2SessionId=?", new String[]{String.valueOf(question2Session.getQuestion2SessionId())});
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	/**
	 * ******************************************************************************
	 * PURCHASED_SESSIONS - DELETE
	 * *******************************************************************************
	 */

	public int deletePurchasedSessionDetails(String sessionId) {
		// Removes every PurchasedSessions row with this sessionId and returns the count reported
		// by delete.
		return brivaRaDataBase.delete("PurchasedSessions", "sessionId=?", new String[]{String.valueOf(sessionId)});
	}

	public int deletePurchasedSessionDetails() {
		// An empty where clause makes delete run without a WHERE, clearing every row in
		// PurchasedSessions.
		return brivaRaDataBase.delete("PurchasedSessions", "", null);
	}

	public int deleteListenedSessionDetails() {
		// Likewise clears every row in ListenedSessions.
		return brivaRaDataBase.delete("ListenedSessions", "", null);
	}

	/**
	 * ******************************************************************************
	 * PURCHASED_SESSIONS - UPDATE
	 * *******************************************************************************
	 */

	public void updatePurchasedSessionsDetail(PurchasedSession purchasedSession) {

		ContentValues values = new ContentValues();
		values.put("purchaseDate",
				purchasedSession.getPurchaseDate());
		values.put("purchaseIdFromSession",
				purchasedSession.getIdPurchasedSessions());
		values.put("userId",
				purchasedSession.getIdUsers());
		values.put("sessionId",
				purchasedSession.getIdSession());

		values.put("isPurchased",
				purchasedSession.getIsPurchased());
		values.put("isFavourite",
				purchasedSession.getIsFavourite());

		values.put("shouldShowInMySession", purchasedSession.getShouldShowInMySession());

		try {
			brivaRaDataBase.beginTransaction();
			// Updates by sessionId, so every row sharing that session receives the same values.
			// Exceptions are dropped without being printed.
			brivaRaDataBase.update("PurchasedSessions", values, "sessionId=?", new String[]{String.valueOf(purchasedSession.getIdSession())});
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			brivaRaDataBase.endTransaction();
		}

	}

	/**
	 * ******************************************************************************
	 * PURCHASED_SESSIONS - INSERT
	 * *******************************************************************************
	 */
	public void insertPurchasedSessionsDetail(PurchasedSession purchasedSession) {
		// Inserts only when no row has this sessionId, so repeated calls for one session add
		// nothing. An error during the existence check counts as absent and leads to an insert.
		if (!isPurchasedSessionExist(purchasedSession.getIdSession())) {
			ContentValues values = new ContentValues();
			values.put("purchaseDate",
					purchasedSession.getPurchaseDate());
			values.put("purchaseIdFromSession",
					purchasedSession.getIdPurchasedSessions());
			values.put("userId",
					purchasedSession.getIdUsers());
			values.put("sessionId",
					purchasedSession.getIdSession());

			values.put("isPurchased",
					purchasedSession.getIsPurchased());
			values.put("isFavourite",
					purchasedSession.getIsFavourite());

			values.put("shouldShowInMySession",
					purchasedSession.getShouldShowInMySession());

			try {
				brivaRaDataBase.beginTransaction();
				brivaRaDataBase.insert("PurchasedSessions", null, values);
				brivaRaDataBase.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				brivaRaDataBase.endTransaction();
			}
		}
	}

	public void insertGratisPurchasedSessionsDetail(PurchasedSession purchasedSession) {

		// Same guard and columns as insertPurchasedSessionsDetail. The Context overload below
		// builds the PurchasedSession objects it receives.
		if (!isPurchasedSessionExist(purchasedSession.getIdSession())) {
			ContentValues values = new ContentValues();
			values.put("purchaseDate", purchasedSession.getPurchaseDate());
			values.put("purchaseIdFromSession", purchasedSession.getIdPurchasedSessions());
			values.put("userId", purchasedSession.getIdUsers());
			values.put("sessionId", purchasedSession.getIdSession());

			values.put("isPurchased", purchasedSession.getIsPurchased());
			values.put("isFavourite", purchasedSession.getIsFavourite());
			values.put("shouldShowInMySession", purchasedSession.getShouldShowInMySession());

			try {
				brivaRaDataBase.beginTransaction();
				brivaRaDataBase.insert("PurchasedSessions", null, values);
				brivaRaDataBase.setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				brivaRaDataBase.endTransaction();
			}
		}
	}

	public void insertGratisPurchasedSessionsDetail(Context mContext) {
		// Reads the category tree through a separate instance that is opened and closed here. The
		// inserts below use this instance's connection, which must already be open.
		DataBaseAccess mDataBaseAccess = new DataBaseAccess(mContext);
		mDataBaseAccess.openDataBase();
		ArrayList<CategoryData> mCategoryDataArrayList = mDataBaseAccess.getCategoriesDetail();
		mDataBaseAccess.closeDataBase();

		int size = mCategoryDataArrayList.size();
		for (int i = 0; i < size; i++) {
			CategoryData categoryData = mCategoryDataArrayList.get(i);
			// Only the first of these free categories is added to the user's sessions
			if (categoryData.getCategoryId().equalsIgnoreCase("1045")
					|| categoryData.getCategoryId().equalsIgnoreCase("1044")) {
				// Takes the first question of the matching category and that question's first
				// sub-question. An empty list at either level throws IndexOutOfBoundsException,
				// and the flag below is then never set.
				Question1Data question1Data = categoryData.getQuestion1DataArrayList().get(0);
				Question2Data question2Data = question1Data.getQuestion2DataArrayList().get(0);
				ArrayList<Question2Session> question2SessionArrayList = question2Data.getQuestion2SessionArrayList();
				int question2SessionSize = question2SessionArrayList.size();
				for (int k = 0; k < question2SessionSize; k++) {
					PurchasedSession purchasedSession = new PurchasedSession();
					// Each row's purchase date is the current local time as yyyy-MM-dd HH:mm:ss.
					// In this fixed-width, year-first format, text order matches time order, as
					// used by getAllPurchasedSessionsDescOrder.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					String strDate = sdf.format(Calendar.getInstance().getTime());
					purchasedSession.setPurchaseDate(strDate);
					// purchaseIdFromSession is the non-empty text "0". isSessionPurchased and
					// getAllPurchasedSessionsBasedOnIsPurchased therefore count these rows as
					// purchased.
					purchasedSession.setIdPurchasedSessions("0");
					purchasedSession.setIdUsers(SessionManager.getUserId(mContext));
					purchasedSession.setIdSession(question2SessionArrayList.get(k).getSessionId());
					purchasedSession.setIsPurchased(1);
					purchasedSession.setIsFavourite(0);
					purchasedSession.setShouldShowInMySession(1);
					insertGratisPurchasedSessionsDetail(purchasedSession);
				}
				// Stops after the first matching category in table order.
				break;
			}
		}

		// Set even when no category matched and nothing was inserted.
		SessionManager.setFreesInserted(mContext,true);
	}

	public boolean isPurchasedSessionExistedInSessionTable(String sessionID) {
		// Looks only at the Sessions table: true when an active session row with this id exists
		// and the first result is non-null.
		ArrayList<SessionData> sessionDataArrayList = getSessionsBySessionId(sessionID);
		return !(sessionDataArrayList == null || sessionDataArrayList.size() <= 0 || sessionDataArrayList.get(0) == null);

	}

	/**
	 * ******************************************************************************
	 * PURCHASED_SESSIONS - ISEXIST
	 * *******************************************************************************
	 */
	public boolean isPurchasedSessionExist(String sessionId) {
		try {
			// getPurchasedSessionsBySessionId returns null when no row matches. Any exception,
			// such as a null connection, also yields false.
			return getPurchasedSessionsBySessionId(sessionId) != null;

		} catch (Exception e) {

		}
		return false;

	}

	/**
	 * *******************************************************************************
	 *
	 * LISTENED_SESSIONS / LISTENED_PARTS - INSERT - UPDATE - SELECT
	 *
	 * *******************************************************************************
	 */

	public void insertListenedSessionsDetail(ListenedSessions listenedSessions) {

		// Always inserts. isListenedSessionExisted is the test to use for choosing
		// updateListenedSessionsDetail instead.
		ContentValues values = new ContentValues();
		values.put("listenCount", listenedSessions.getListenCount());
		values.put("listenTimeStamp", listenedSessions.getListenTimeStamp());
		values.put("userId", listenedSessions.getUserId());
		values.put("sessionId", listenedSessions.getSessionId());

		try {
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.insert("ListenedSessions", null, values);
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			brivaRaDataBase.endTransaction();
		}

	}

	public void updateListenedSessionsDetail(ListenedSessions listenedSessions) {

		ContentValues values = new ContentValues();
		values.put("listenCount",
				listenedSessions.getListenCount());
		values.put("listenTimeStamp",
				listenedSessions.getListenTimeStamp());
		values.put("userId",
				listenedSessions.getUserId());
		values.put("sessionId",
				listenedSessions.getSessionId());

		try {
			brivaRaDataBase.beginTransaction();
			// Updates every ListenedSessions row with this sessionId.
			brivaRaDataBase.update("ListenedSessions", values, "sessionId=?", new String[]{String.valueOf(listenedSessions.getSessionId())});
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			brivaRaDataBase.endTransaction();
		}

	}

	public void insertListenedPartDetail(PartsData partsData) {
		ContentValues values = new ContentValues();
		// Writes only partId and listenCount to Parts, the same two columns insertPartDetail
		// writes, but without touching Variants.
		values.put("listenCount", partsData.getListenCount());
		values.put("partId", partsData.getPartId());

		try {
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.insert("Parts", null, values);
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			brivaRaDataBase.endTransaction();
		}

	}

	public void updateListenedPartDetail(PartsData partsData) {

		ContentValues values = new ContentValues();
		values.put("listenCount", partsData.getListenCount());
		values.put("partId", partsData.getPartId());
		try {
			brivaRaDataBase.beginTransaction();
			// Updates every Parts row with this partId.
			brivaRaDataBase.update("Parts", values, "partId=?", new String[]{String.valueOf(partsData.getPartId())});
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	public boolean isListenedPartExisted(String partID) {
		// The flag becomes true as soon as the cursor has a first row; the loop only sets it
		// again. Query errors are printed and read as false.
		boolean isPartExisted = false;
		Cursor mCursor = null;
		String getPartQuery = "select * from Parts where partId=?";
		try {
			mCursor = brivaRaDataBase.rawQuery(getPartQuery, new String[]{String.valueOf(partID)});
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						isPartExisted = true;

					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return isPartExisted;
	}

	public boolean isListenedSessionExisted(String sessionID) {
		// Same test as isListenedPartExisted, run against ListenedSessions by sessionId.
		boolean isListenedSessionExisted = false;
		Cursor mCursor = null;
		String getPartQuery = "select * from ListenedSessions where sessionId=?";
		try {
			mCursor = brivaRaDataBase.rawQuery(getPartQuery, new String[]{String.valueOf(sessionID)});
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						isListenedSessionExisted = true;

					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return isListenedSessionExisted;
	}

	public ListenedSessions getListenedSessionBySessionId(String sessionId) {

		// Columns are read by position: 0 listenCount, 1 listenTimeStamp, 2 sessionId, 3 userId.
		// When several rows match, the last one read is returned, and null when none do. rawQuery
		// runs before the try, so a null connection throws to the caller.
		String query = "select * from ListenedSessions where sessionId=?";
		ListenedSessions mListenedSessions = null;
		Cursor mCursor = brivaRaDataBase.rawQuery(query, new String[]{String.valueOf(sessionId)});
		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						mListenedSessions = new ListenedSessions();
						mListenedSessions.setListenCount(mCursor.getInt(0));
						mListenedSessions.setListenTimeStamp(mCursor.getString(1));
						mListenedSessions.setSessionId(mCursor.getString(2));
						mListenedSessions.setUserId(mCursor.getString(3));

					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mListenedSessions;
	}

	public PartsData getListenedPartByPartId(String partId) {
		// Column 0 is partId and column 1 listenCount. Each row also fetches its ordered variants,
		// and the last matching row wins.
		PartsData mPartsData = null;
		String getPartQuery = "select * from Parts where partId=?";
		Cursor mCursor = brivaRaDataBase.rawQuery(getPartQuery, new String[]{String.valueOf(partId)});
		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {

						mPartsData = new PartsData();
						mPartsData.setPartId(mCursor.getString(0));
						mPartsData.setListenCount(mCursor.getInt(1));
						mPartsData.setVariantsDataArrayList(getVariantsByPartId(mCursor.getString(0)));
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mPartsData;
	}

	public ArrayList<ListenedSessions> getListenedSessions() {
		// Keeps the first row for each sessionId, in table order. For example, rows for sessions
		// 5, 7, 5 give two entries, the first 5 and then 7. Each membership check scans the id
		// list.
		ArrayList<ListenedSessions> listenedSessionsArrayList = new ArrayList<>();
		ArrayList<String> sessionIdArrayList = new ArrayList<>();

		String getListenedSessionQuery = "select * from ListenedSessions";
		Cursor mCursor = brivaRaDataBase.rawQuery(getListenedSessionQuery, null);
		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {

						String sessionID = mCursor.getString(2);
						if (!sessionIdArrayList.contains(sessionID)) {
							ListenedSessions mListenedSessions = new ListenedSessions();
							mListenedSessions.setListenCount(mCursor.getInt(0));
							mListenedSessions
									.setListenTimeStamp(mCursor.getString(1));
							mListenedSessions.setSessionId(sessionID);
							mListenedSessions.setUserId(mCursor.getString(3));
							listenedSessionsArrayList.add(mListenedSessions);
							sessionIdArrayList.add(sessionID);
						}
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return listenedSessionsArrayList;
	}

	public HashMap<String, ListenedSessions> getListenedSessionsMap() {
		// Same first-row-wins rule and column positions as getListenedSessions, returned as a map
		// keyed by sessionId.
		HashMap<String, ListenedSessions> mListenedSessionsHashMap = new HashMap<String, ListenedSessions>();
		ArrayList<String> sessionIdArrayList = new ArrayList<>();

		String getListenedSessionQuery = "select * from ListenedSessions";
		Cursor mCursor = brivaRaDataBase.rawQuery(getListenedSessionQuery, null);
		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {

						String sessionID = mCursor.getString(2);
						if (!sessionIdArrayList.contains(sessionID)) {
							ListenedSessions mListenedSessions = new ListenedSessions();
							mListenedSessions.setListenCount(mCursor.getInt(0));
							mListenedSessions.setListenTimeStamp(mCursor.getString(1));
							mListenedSessions.setSessionId(sessionID);
							mListenedSessions.setUserId(mCursor.getString(3));

							mListenedSessionsHashMap.put(sessionID, mListenedSessions);
							sessionIdArrayList.add(sessionID);
						}
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mListenedSessionsHashMap;
	}

	/**
	 * *******************************************************************************
	 *
	 * PARTS / VARIANTS - INSERT - UPDATE - SELECT
	 *
	 * *******************************************************************************
	 */

	// Insert the values in Parts table
	public void insertPartDetail(PartsData partsData) {

		// Variants are inserted first, each in its own transaction and with no existence check.
		// They are added whether or not the part row insert succeeds. The variants list must not
		// be null.
		ContentValues values = new ContentValues();
		values.put("partId", partsData.getPartId());
		values.put("listenCount", partsData.getListenCount());

		insertVariantsDetail(partsData.getPartId(),
				partsData.getVariantsDataArrayList());

		try {
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.insert("Parts", null, values);
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			brivaRaDataBase.endTransaction();
		}

	}

	// Update the values in Parts table
	public void updatePartDetails(PartsData partsData) {
		ContentValues values = new ContentValues();
		values.put("partId", partsData.getPartId());
		values.put("listenCount", partsData.getListenCount());

		// Variants again go through plain inserts. Existing Variants rows for the part are not
		// removed.
		insertVariantsDetail(partsData.getPartId(),
				partsData.getVariantsDataArrayList());

		try {
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.update("Parts", values, "partId=?", new String[]{String.valueOf(partsData.getPartId())});
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			brivaRaDataBase.endTransaction();
		}
	}

	// Insert or update the values in Parts table
	public void insertPartDetail(ArrayList<PartsData> partsDataArrayList) {
		// Upserts each part by partId. If a stored listenCount cannot be parsed, getParts stops
		// early, the lookup comes back empty, and the part is sent to insert.
		int size = partsDataArrayList.size();
		for (int i = 0; i < size; i++) {
			PartsData partsData = partsDataArrayList.get(i);
			String partID = partsData.getPartId();
			ArrayList<PartsData> partsDataByPartID = null;
			try {
				partsDataByPartID = getPartsByPartId(partID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (partsDataByPartID != null && partsDataByPartID.size() > 0) {
				updatePartDetails(partsData);
			} else {
				insertPartDetail(partsData);
			}
		}
	}

	// Insert the values in Variants table
	public void insertVariantsDetail(String partID, VariantsData variantsData) {

		ContentValues values = new ContentValues();
		values.put("variantId",
				variantsData.getVariantsId());
		// variantOrder is parsed to an int before the transaction starts, so non-numeric text
		// throws and nothing is written.
		values.put("variantOrder",
				Integer.parseInt(variantsData.getVariantOrder()));
		values.put("integretyCode",
				variantsData.getIntegrityCodeMP3());
		values.put("duration", variantsData.getDuration());
		values.put("partId", partID);

		try {
			brivaRaDataBase.beginTransaction();
			brivaRaDataBase.insert("Variants", null, values);
			brivaRaDataBase.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			brivaRaDataBase.endTransaction();
		}

	}

	// Insert the values in Variants table
	public void insertVariantsDetail(String partID,
									 ArrayList<VariantsData> variantsDataArrayList) {
		// Every variant is stored under the given partID, which overrides the variant's own
		// partId.
		int size = variantsDataArrayList.size();
		for (int i = 0; i < size; i++) {
			VariantsData variantsData = variantsDataArrayList.get(i);
			insertVariantsDetail(partID, variantsData);
		}
	}

	public void insertVariantsDetail(ArrayList<VariantsData> variantsDataArrayList) {
		// Uses each variant's own partId. A null list throws on size().
		int size = variantsDataArrayList.size();
		for (int i = 0; i < size; i++) {
			VariantsData variantsData = variantsDataArrayList.get(i);
			insertVariantsDetail(variantsData.getPartId(), variantsData);
		}
	}

	public ArrayList<VariantsData> getVariantsByPartId(String partID) {
		// distinct drops rows that are identical in every column, so a variant inserted twice with
		// the same values appears once. Results are sorted by variantOrder.
		String getAllVariantsDetails = "select distinct * from Variants where partId=? order by variantOrder";
		return getVariants(getAllVariantsDetails, new String[]{String.valueOf(partID)});
	}

	public ArrayList<VariantsData> getVariantsByPartIdAndVariantOrder(String partID, String variantOrder) {
		// Both values are bound as text parameters. Returns each distinct variant of the part at
		// that order.
		String getAllVariantsDetails = "select distinct * from Variants where partId=? and variantOrder=?";
		return getVariants(getAllVariantsDetails, new String[]{String.valueOf(partID), String.valueOf(variantOrder)});
	}

	public ArrayList<VariantsData> getAllVariants() {
		String getAllVariantsDetails = "select * from Variants";
		return getVariants(getAllVariantsDetails);
	}

	public ArrayList<VariantsData> getVariants(String query) {
		return getVariants(query, null);
	}

	private ArrayList<VariantsData> getVariants(String query, String[] selectionArgs) {
		// Columns by position: 0 variantId, 1 variantOrder read as an int and turned back into
		// text, 2 integretyCode, 3 duration, 4 partId. An empty list means no match. rawQuery runs
		// before the try, so an invalid query throws to the caller.
		ArrayList<VariantsData> variantsDataArrayList = new ArrayList<>();
		Cursor mCursor = brivaRaDataBase.rawQuery(query, selectionArgs);
		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						VariantsData variantsData = new VariantsData();
						variantsData.setVariantsId(mCursor.getString(0));
						variantsData.setVariantOrder(String
								.valueOf(mCursor.getInt(1)));
						variantsData.setIntegrityCodeMP3(mCursor.getString(2));
						variantsData.setDuration(mCursor.getString(3));
						variantsData.setPartId(mCursor.getString(4));
						variantsDataArrayList.add(variantsData);
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return variantsDataArrayList;
	}

	public String getIntegretyCodeByPartId(String partID) {
		String integretyCode = "";
		// The argument is matched against the variantId column. The last matching row's code is
		// returned, or the initial "" when none match.
		String getParts = "select integretyCode from Variants where variantId=?";
		Cursor mCursor = brivaRaDataBase.rawQuery(getParts, new String[]{String.valueOf(partID)});

		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						integretyCode = mCursor.getString(0);
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return integretyCode;
	}

	/**
	 * *******************************************************************************
	 *
	 * CATEGORIES_DETAILS - SELECT
	 *
	 * *******************************************************************************
	 */

	public ArrayList<CategoryData> getCategoriesDetail(String query) {
		// Accepts any raw SQL, but the first five result columns must follow the Categories column
		// order used below.
		return getCategoriesDetail(query, null);
	}

	private ArrayList<CategoryData> getCategoriesDetail(String query, String[] selectionArgs) {
		ArrayList<CategoryData> categoriesDataArrayList = new ArrayList<>();

		HashMap<String, CategoryData> mCategoryDataHashMap = new HashMap<String, CategoryData>();

		String categoriesQuery = query;
		// Returns categories in query order, keeping only the first row per categoryId. Loading
		// one category runs one Question1 query, then one Question2 query per question, one
		// Question2Session query per sub-question and one session query per link.
		Cursor mCursor = brivaRaDataBase.rawQuery(categoriesQuery, selectionArgs);

		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						// Columns by position: 0 categoryId, 1 categoryName, 2 categoryOrder as an
						// int, 3 categoryPhrase, 4 categoryType. The languageId written on insert
						// is not read back.
						String categoryID = mCursor.getString(0);
						CategoryData categoriesData = new CategoryData();
						categoriesData.setCategoryId(categoryID);
						categoriesData.setCategoryName(mCursor.getString(1));
						categoriesData.setCategoryOrder(String.valueOf(mCursor.getInt(2)));
						categoriesData.setCategoryPhrase(mCursor.getString(3));
						categoriesData.setCategoryType(mCursor.getString(4));
						// The nested lookup runs before the duplicate check below, so a repeated
						// categoryId still pays for a full question tree that is then dropped.
						categoriesData.setQuestion1DataArrayList(getQuestion1DetailsByCategoryId(categoriesData.getCategoryId()));

						if (mCategoryDataHashMap.get(categoryID) == null) {
							mCategoryDataHashMap.put(categoryID, categoriesData);
							categoriesDataArrayList.add(categoriesData);
						}

					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return categoriesDataArrayList;
	}

	public ArrayList<CategoryData> getCategoryList(String query) {
		// Flat read with the same column positions, but with no question lookups and no
		// de-duplication. It is the cheap way to list stored categories.
		ArrayList<CategoryData> categoriesDataArrayList = new ArrayList<>();
		String categoriesQuery = query;
		Cursor mCursor = brivaRaDataBase.rawQuery(categoriesQuery, null);

		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						CategoryData categoriesData = new CategoryData();
						categoriesData.setCategoryId(mCursor.getString(0));
						categoriesData.setCategoryName(mCursor.getString(1));
						categoriesData.setCategoryOrder(String.valueOf(mCursor.getInt(2)));
						categoriesData.setCategoryPhrase(mCursor.getString(3));
						categoriesData.setCategoryType(mCursor.getString(4));

						categoriesDataArrayList.add(categoriesData);

					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return categoriesDataArrayList;
	}

	public ArrayList<CategoryData> getCategoriesDetailById(String categoriesId) {
		String query = "select * from Categories where categoryId=?";
		return getCategoriesDetail(query, new String[]{String.valueOf(categoriesId)});
	}

	public ArrayList<CategoryData> getCategoriesDetail() {
		String query = "SELECT * FROM Categories";
		return getCategoriesDetail(query);
	}

	public ArrayList<CategoryData> isCategoryExisted() {
		// Returns the flat category list, not a boolean; an empty list means no categories are
		// stored.
		String query = "SELECT * FROM Categories";
		return getCategoryList(query);
	}

	/**
	 * *******************************************************************************
	 *
	 * USER_DETAILS - SELECT
	 *
	 * *******************************************************************************
	 */

	public UserDetails getUserDetailsByUserID(String userID) {

		UserDetails mUserDetails = null;
		Cursor cursor = null;

		try {
			// Reads by position from column 1 onward, including the freeCount int at 5 and
			// listenCount at 19. The last matching row wins, and null is returned when no row
			// matches.
			cursor = brivaRaDataBase
					.rawQuery("SELECT * FROM User where userId=?", new String[]{String.valueOf(userID)});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {

						mUserDetails = new UserDetails();
						mUserDetails.setIdUsers(cursor.getString(1));
						mUserDetails.setBirthYear(cursor.getString(2));
						mUserDetails.setEmail(cursor.getString(3));
						mUserDetails.setFirstName(cursor.getString(4));
						mUserDetails.setFreeCount(cursor.getInt(5));
						mUserDetails.setGender(cursor.getString(6));
						// isLoggedIn was written from a Boolean, which SQLite holds as 1 or 0.
						// Both "1" and the text "true" are accepted here. For example, a stored 1
						// reads as "1" and sets logged in.
						mUserDetails.setLoggedIn("1".equals(cursor.getString(7)) || Boolean.parseBoolean(cursor.getString(7)));
						mUserDetails.setIsPassword(cursor.getString(8));
						mUserDetails.setIsSubscribed(cursor.getString(9));
						mUserDetails.setLastName(cursor.getString(10));
						mUserDetails.setDateOfSubscription(cursor.getString(11));
						mUserDetails.setExpiryDate(cursor.getString(12));
						mUserDetails.setSubscriptionPlan(cursor.getString(13));
						mUserDetails.setTransactionId(cursor.getString(14));
						mUserDetails.setFreeSessions(cursor.getString(15));
						mUserDetails.setIsSpecial(cursor.getString(16));
						mUserDetails.setIdPreferredLanguage(cursor.getString(17));
						mUserDetails.setIs14daygiven(cursor.getString(18));
						mUserDetails.setListenCount(cursor.getInt(19));

					} while (cursor.moveToNext());

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mUserDetails;
	}

	public ArrayList<UserDetails> getUserDetails() {

		ArrayList<UserDetails> userDetailsArrayList = new ArrayList<>();
		// Returns one object per User row in table order, reading the same positions as
		// getUserDetailsByUserID up to column 18. rawQuery runs before the try, so a null
		// connection throws.
		Cursor cursor = brivaRaDataBase
				.rawQuery("SELECT * FROM User", null);

		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {

						UserDetails mUserDetails = new UserDetails();
						mUserDetails.setIdUsers(cursor.getString(1));
						mUserDetails.setBirthYear(cursor.getString(2));
						mUserDetails.setEmail(cursor.getString(3));
						mUserDetails.setFirstName(cursor.getString(4));
						mUserDetails.setFreeCount(cursor.getInt(5));
						mUserDetails.setGender(cursor.getString(6));
						mUserDetails.setLoggedIn(Boolean.parseBoolean(cursor.getString(7)));
						mUserDetails.setIsPassword(cursor.getString(8));
						mUserDetails.setIsSubscribed(cursor.getString(9));
						mUserDetails.setLastName(cursor.getString(10));
						mUserDetails.setDateOfSubscription(cursor.getString(11));
						mUserDetails.setExpiryDate(cursor.getString(12));
						mUserDetails.setSubscriptionPlan(cursor.getString(13));
						mUserDetails.setTransactionId(cursor.getString(14));
						mUserDetails.setFreeSessions(cursor.getString(15));
						mUserDetails.setIsSpecial(cursor.getString(16));
						mUserDetails.setIdPreferredLanguage(cursor.getString(17));
						mUserDetails.setIs14daygiven(cursor.getString(18));

						userDetailsArrayList.add(mUserDetails);

					} while (cursor.moveToNext());

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return userDetailsArrayList;
	}

	public ArrayList<Question1Data> getQuestion1Details(String query) {
		// Accepts any raw SQL whose columns follow the Question1 order read below.
		return getQuestion1Details(query, null);
	}

	private ArrayList<Question1Data> getQuestion1Details(String query, String[] selectionArgs) {
		ArrayList<Question1Data> question1DataArrayList = new ArrayList<>();
		HashMap<String, Question1Data> map = new HashMap<>();
		Cursor mCursor = brivaRaDataBase.rawQuery(query, selectionArgs);
		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						// Columns by position: 0 question1Id, 1 questionOrder as an int, 2 phrase,
						// 3 text, 4 type, 5 categoryId. Each row loads its sub-questions before
						// the check that keeps only the first row per question1Id.
						String question1Id = mCursor.getString(0);
						Question1Data question1Data = new Question1Data();
						question1Data.setQuestion1Id(question1Id);
						question1Data.setQuestionOrder(String.valueOf(mCursor.getInt(1)));
						question1Data.setQuestion1Phrase(mCursor.getString(2));
						question1Data.setQuestionText(mCursor.getString(3));
						question1Data.setQuestionType(mCursor.getString(4));
						question1Data.setCategoryId(mCursor.getString(5));
						question1Data.setQuestion2DataArrayList(getQuestion2DetailsByQuestion1Id(question1Data.getQuestion1Id()));

						if (map.get(question1Id) == null) {
							map.put(question1Id, question1Data);
							question1DataArrayList.add(question1Data);
						}
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return question1DataArrayList;
	}

	public void deleteDatabase() {
		// Deletes the file through the helper. The connection held in brivaRaDataBase is not
		// cleared here.
		dataBaseHelper.deleteDatabase();
	}


	public void force_sync() {
		// Opens the connection itself and ends with closeDataBase, so callers must reopen before
		// any further use of this instance.
		openDataBase();
		System.out.println("force sync = "+isTableExisted("Sessions"));
		System.out.println("force sync = "+isTableExisted("sessionId"));
		// Rows are cleared only when the Sessions table can be queried, and the Sessions rows
		// themselves are kept. The eleven deletes run outside any transaction, so an exception
		// stops the remaining deletes and skips the close.
		if(isTableExisted("Sessions")) {
			System.out.println("force sync = session table present");

			// An empty and a null where clause both clear every row.
			brivaRaDataBase.delete("Categories", "", null);
			brivaRaDataBase.delete("ListenedSessions", null, null);
			brivaRaDataBase.delete("Notifications", null, null);
			brivaRaDataBase.delete("Parts", null, null);
			brivaRaDataBase.delete("PurchasedSessions", null, null);
			brivaRaDataBase.delete("Question1", null, null);
			brivaRaDataBase.delete("Question2Session", null, null);
			brivaRaDataBase.delete("Question2", null, null);
			brivaRaDataBase.delete("SessionPart", null, null);
			brivaRaDataBase.delete("User", null, null);
			brivaRaDataBase.delete("Variants", null, null);
		}else{
			System.out.println("force sync = deleteDB");
		}
		closeDataBase();
	}

	public ArrayList<Question1Data> getQuestion1DetailsById(String question1ID) {
		String query = "select * from Question1 where question1Id=?";
		return getQuestion1Details(query, new String[]{String.valueOf(question1ID)});
	}

	public ArrayList<Question1Data> getQuestion1DetailsByCategoryId(String categoryId) {
		String query = "select * from Question1 where categoryId=?";
		return getQuestion1Details(query, new String[]{String.valueOf(categoryId)});
	}

	public ArrayList<Question1Data> getQuestion1Details() {
		String query = "select * from Question1";
		return getQuestion1Details(query);
	}

	public ArrayList<Question2Data> getQuestion2Details(String query) {
		return getQuestion2Details(query, null);
	}

	private ArrayList<Question2Data> getQuestion2Details(String query, String[] selectionArgs) {
		ArrayList<Question2Data> question2DataArrayList = new ArrayList<>();
		HashMap<String, Question2Data> map = new HashMap<>();
		Cursor mCursor = brivaRaDataBase.rawQuery(query, selectionArgs);
		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						// Columns by position: 0 question2Id, 1 questionOrder as an int, 2 phrase,
						// 3 text, 4 question1Id. Each row loads its active session links, and the
						// first row per question2Id is kept.
						String question2Id = mCursor.getString(0);
						Question2Data question2Data = new Question2Data();
						question2Data.setQuestion2Id(question2Id);
						question2Data.setQuestionOrder(String.valueOf(mCursor.getInt(1)));
						question2Data.setQuestion2Phrase(mCursor.getString(2));
						question2Data.setQuestionText(mCursor.getString(3));
						question2Data.setQuestion1Id(mCursor.getString(4));
						question2Data.setQuestion2SessionArrayList(getQuestion2SessionDetailsByQuestion2Id(question2Data.getQuestion2Id()));
						if (map.get(question2Id) == null) {
							map.put(question2Id, question2Data);
							question2DataArrayList.add(question2Data);
						}
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return question2DataArrayList;
	}

	public ArrayList<Question2Data> getQuestion2Details() {
		String query = "select * from Question2";
		return getQuestion2Details(query);
	}

	public ArrayList<Question2Data> getQuestion2DetailsByQuestion1Id(String question1ID) {
		String query = "select * from Question2 where question1Id=?";
		return getQuestion2Details(query, new String[]{String.valueOf(question1ID)});
	}

	public ArrayList<SessionData> getSessionsData(String query) {
		return getSessionsData(query, null);
	}

	private ArrayList<SessionData> getSessionsData(String query, String[] selectionArgs) {
		ArrayList<SessionData> sessionDataArrayList = new ArrayList<>();
		HashMap<String, SessionData> map = new HashMap<>();
		String sessionsDetail = query;
		Cursor mCursor = brivaRaDataBase.rawQuery(sessionsDetail, selectionArgs);

		try {
			if (mCursor != null) {

				if (mCursor.moveToFirst()) {
					do {
						// Columns by position: 0 sessionId, 1 approxDuration, 2 isActive, 3
						// keywords, 4 priceCategory as an int, 5 description, 6 subtype, 7 title.
						// This matches the insert order. Each row loads its parts sorted by
						// partOrder, and only the first row per sessionId is kept.
						String sessionID = mCursor.getString(0);
						SessionData sessionData = new SessionData();
						sessionData.setDescription(mCursor.getString(5));
						sessionData.setDuration(mCursor.getString(1));
						sessionData.setKeywords(mCursor.getString(3));
						sessionData.setPriceCategory(String.valueOf(mCursor.getInt(4)));
						sessionData.setSessionId(sessionID);
						sessionData.setSessionIsValid(mCursor.getString(2));
						sessionData.setSessionPartsDataArrayList(getSessionPartsBySessionID(mCursor.getString(0)));
						sessionData.setSessionSubType(mCursor.getString(6));
						sessionData.setSessionTitle(mCursor.getString(7));

						if (map.get(sessionID) == null) {
							map.put(sessionID, sessionData);
							sessionDataArrayList.add(sessionData);
						}
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return sessionDataArrayList;
	}

	public SessionData getSessionBySessionId(String sessionID) {
		SessionData mSessionData = null;
		// Same column mapping, restricted to active rows. Returns the last matching row, or null
		// when none match.
		String sessionQuery = "select * from Sessions where sessionId=?"
				+ " and isActive = 'active'";

		Cursor cursor = brivaRaDataBase.rawQuery(sessionQuery, new String[]{String.valueOf(sessionID)});

		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String sessionIDFromDB = cursor.getString(0);
						mSessionData = new SessionData();
						mSessionData.setDescription(cursor.getString(5));
						mSessionData.setDuration(cursor.getString(1));
						mSessionData.setKeywords(cursor.getString(3));
						mSessionData.setPriceCategory(String.valueOf(cursor.getInt(4)));
						mSessionData.setSessionId(sessionIDFromDB);
						mSessionData.setSessionIsValid(cursor.getString(2));
						mSessionData.setSessionPartsDataArrayList(getSessionPartsBySessionID(cursor.getString(0)));
						mSessionData.setSessionSubType(cursor.getString(6));
						mSessionData.setSessionTitle(cursor.getString(7));

					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mSessionData;
	}

	public HashMap<String, SessionData> getSessionsDataHashMapBasedOnSessionID(String query) {

		// Keyed by sessionId, with the first row winning. HashMap iteration order does not follow
		// any ORDER BY in the query.
		HashMap<String, SessionData> mSessionDataHashMap = new HashMap<String, SessionData>();

		String sessionsDetail = query;
		Cursor mCursor = brivaRaDataBase.rawQuery(sessionsDetail, null);

		try {
			if (mCursor != null) {

				if (mCursor.moveToFirst()) {
					do {
						SessionData sessionData = new SessionData();
						sessionData.setDescription(mCursor.getString(5));
						sessionData.setDuration(mCursor.getString(1));
						sessionData.setKeywords(mCursor.getString(3));
						sessionData.setPriceCategory(String.valueOf(mCursor
								.getInt(4)));
						sessionData.setSessionId(mCursor.getString(0));
						sessionData.setSessionIsValid(mCursor.getString(2));
						sessionData.setSessionPartsDataArrayList(getSessionPartsBySessionID(mCursor
								.getString(0)));
						sessionData.setSessionSubType(mCursor.getString(6));
						sessionData.setSessionTitle(mCursor.getString(7));

						if (mSessionDataHashMap
								.get(mCursor.getString(0)) == null) {
							mSessionDataHashMap.put(
									mCursor.getString(0), sessionData);
						}

					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return mSessionDataHashMap;
	}

	// Keyed by the keywords column
	public HashMap<String, SessionData> getSessionsDataHashMap(String query) {

		// The first row for each keywords text wins. Two sessions with identical keywords collapse
		// to one entry, and a null keywords value becomes the null key.
		HashMap<String, SessionData> mSessionDataHashMap = new HashMap<String, SessionData>();

		String sessionsDetail = query;
		Cursor mCursor = brivaRaDataBase.rawQuery(sessionsDetail, null);

		try {
			if (mCursor != null) {

				if (mCursor.moveToFirst()) {
					do {
						SessionData sessionData = new SessionData();
						sessionData.setDescription(mCursor.getString(5));
						sessionData.setDuration(mCursor.getString(1));
						sessionData.setKeywords(mCursor.getString(3));
						sessionData.setPriceCategory(String.valueOf(mCursor
								.getInt(4)));
						sessionData.setSessionId(mCursor.getString(0));
						sessionData.setSessionIsValid(mCursor.getString(2));
						sessionData.setSessionPartsDataArrayList(getSessionPartsBySessionID(mCursor
								.getString(0)));
						sessionData.setSessionSubType(mCursor.getString(6));
						sessionData.setSessionTitle(mCursor.getString(7));

						if (mSessionDataHashMap
								.get(mCursor.getString(3)) == null) {
							mSessionDataHashMap.put(
									mCursor.getString(3), sessionData);
						}

					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return mSessionDataHashMap;
	}

	public ArrayList<SessionData> getAllSessions() {
		String sessionsDetailQuery = "select * from Sessions where isActive = 'active'";
		return getSessionsData(sessionsDetailQuery);
	}

	public ArrayList<SessionData> getSessionsBySearchKey(String searchKey) {
		// A null key becomes the text "null" through String.valueOf. The LIKE wildcards % and _
		// inside the key keep their meaning.
		ArrayList<SessionData> finalResultArrayList = new ArrayList<>();
		// Escape quotes so the key stays inside the LIKE literal
		String escapedKey = String.valueOf(searchKey).replace("'", "''");

		// The first query matches keywords that start with the key; the second matches the key at
		// the start of a later word. For "calm", "calm mind" matches the first and "deep calm" the
		// second. An apostrophe key such as it's becomes it''s. Both queries return only active
		// sessions linked from Question2Session.
		String sessionsDetailQuery1 = "select * from Sessions where keywords like '" + escapedKey + "%' and isActive = 'active' and sessionId IN (select sessionId from Question2Session)";
		String sessionsDetailQuery2 = "select * from Sessions where keywords like '% " + escapedKey + "%' and isActive = 'active' and sessionId IN (select sessionId from Question2Session)";

		ArrayList<SessionData> arrayList1 = getSessionsData(sessionsDetailQuery1);
		ArrayList<SessionData> arrayList2 = getSessionsData(sessionsDetailQuery2);

		// The two lists are appended as they are, so a session matching both patterns, such as
		// "calm, deep calm", appears twice.
		if (arrayList1 != null && arrayList1.size() > 0) {
			finalResultArrayList.addAll(arrayList1);
		}
		if (arrayList2 != null && arrayList2.size() > 0) {
			finalResultArrayList.addAll(arrayList2);
		}
		return finalResultArrayList;
	}

	public HashMap<String ,SessionData> getSessionsBySearchKeyHashMap(String searchKey) {
		// Uses the same escaping and the same two patterns as getSessionsBySearchKey, but through
		// the map keyed by keywords.
		HashMap<String ,SessionData> hashMap = new HashMap<>();
		// Escape quotes so the key stays inside the LIKE literal
		String escapedKey = String.valueOf(searchKey).replace("'", "''");
		String sessionsDetailQuery1 = "select * from Sessions where keywords like '" + escapedKey + "%' and isActive = 'active' and sessionId IN (select sessionId from Question2Session)";
		String sessionsDetailQuery2 = "select * from Sessions where keywords like '% " + escapedKey + "%' and isActive = 'active' and sessionId IN (select sessionId from Question2Session)";

		HashMap<String ,SessionData> hashMap1 = getSessionsDataHashMap(sessionsDetailQuery1);
		HashMap<String ,SessionData> hashMap2 = getSessionsDataHashMap(sessionsDetailQuery2);

		if (hashMap1 != null && hashMap1.size() > 0) {
			hashMap.putAll(hashMap1);
		}

		// Entries from the second query replace first-query entries that have the same keywords
		// text, so each keywords value appears once.
		if (hashMap2 != null && hashMap2.size() > 0) {
			hashMap.putAll(hashMap2);
		}

		return hashMap;
	}

	public ArrayList<SessionData> getSessionsBySessionId(String sessionID) {
		// This active-only lookup is the existence test for the session upsert loop and the filter
		// applied to every Question2Session link.
		String sessionsDetailQuery = "select * from Sessions where sessionId=?"
				+ " and isActive = 'active'";
		return getSessionsData(sessionsDetailQuery, new String[]{String.valueOf(sessionID)});
	}


	public HashMap<String, SessionData> getFreeSessions() {
		// Free sessions are active rows whose priceCategory equals 0, keyed by sessionId.
		String freeSessionDetailQuery = "select * from Sessions"
				+ " where priceCategory= 0 and isActive = 'active'";

		return getSessionsDataHashMapBasedOnSessionID(freeSessionDetailQuery);
	}

	public ArrayList<SessionData> getSessionByArrayOfSessionId(String[] sessionIdArray) {
		// Keeps the input order and skips ids with no active session. An id given twice is added
		// twice, and a null array throws.
		ArrayList<SessionData> sessionDataArrayList = new ArrayList<>();
		int size = sessionIdArray.length;
		for (int i = 0; i < size; i++) {
			String sessionId = sessionIdArray[i];
			ArrayList<SessionData> mSessionsDataArrayList = getSessionsBySessionId(sessionId);
			if (mSessionsDataArrayList != null && mSessionsDataArrayList.size() > 0) {
				sessionDataArrayList.add(mSessionsDataArrayList.get(0));
			}
		}
		return sessionDataArrayList;
	}

	public HashMap<String, SessionData> getSessionByArrayMapOfSessionId(String[] sessionIdArray) {
		HashMap<String, SessionData> sessionDataHashMap = new HashMap<String, SessionData>();
		try {
			int size = sessionIdArray.length;
			for (int i = 0; i < size; i++) {
				String sessionId = sessionIdArray[i];
				// Null or empty ids are logged and skipped before any query.
				if (sessionId == null || sessionId.isEmpty()) {
					BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : session id is null or empty ---> " + sessionId);
					continue;
				} else {
					BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : valid session id ---> " + sessionId);
				}
				ArrayList<SessionData> mSessionsDataArrayList = getSessionsBySessionId(sessionId);
				if (mSessionsDataArrayList != null && mSessionsDataArrayList.size() > 0) {
					String id=mSessionsDataArrayList.get(0).getSessionId();
					BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : sessionDatas not null or empty for session id---> " + sessionId+", id = "+id+", SessionData = "+mSessionsDataArrayList.get(0).toString());
					// Each session is keyed by the id read from its row, so ids repeated in the
					// input collapse into one entry.
					sessionDataHashMap.put(id, mSessionsDataArrayList.get(0));
				} else if (mSessionsDataArrayList == null) {
					BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : sessionDatas null for session id---> " + sessionId);
				} else {
					BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : sessionDatas empty for session id---> " + sessionId);
				}
			}
		} catch (Exception e) {
			// Any exception, including a null array, is logged, and the entries gathered so far
			// are returned.
			e.printStackTrace();
			BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : EXCEPTION  ---> " + e.toString());
		}
		return sessionDataHashMap;
	}

	public boolean isSessionPurchased(String sessionId) {
		ArrayList<PurchasedSession> purchasedSessionsArrayList = getAllPurchasedSessionsBySessionId(sessionId);
		// Only the first stored row for the session is checked. It counts as purchased when its
		// purchaseIdFromSession is neither null nor empty, so gratis rows holding "0" count.
		return !(purchasedSessionsArrayList == null || purchasedSessionsArrayList.size() <= 0 || purchasedSessionsArrayList.get(0).getIdPurchasedSessions() == null || purchasedSessionsArrayList.get(0).getIdPurchasedSessions().isEmpty());

	}

	public ArrayList<PurchasedSession> getAllPurchasedSessionsDescOrder() {
		// Only rows with shouldShowInMySession=1, newest first by text comparison of purchaseDate.
		String getAllPurchasedSessionsDetailsQuery = "select * from PurchasedSessions WHERE shouldShowInMySession=1 ORDER BY purchaseDate DESC";

		return getPurchasedSessions(getAllPurchasedSessionsDetailsQuery);

	}

	public ArrayList<PurchasedSession> getAllPurchasedSessionsBySessionId(String sessionId) {
		String getAllPurchasedSessionsDetailsQuery = "select * from PurchasedSessions where sessionId=?";
		return getPurchasedSessions(getAllPurchasedSessionsDetailsQuery, new String[]{String.valueOf(sessionId)});
	}

	public ArrayList<PurchasedSession> getAllPurchasedSessions() {
		String getAllPurchasedSessionsDetailsQuery = "select * from PurchasedSessions";
		return getPurchasedSessions(getAllPurchasedSessionsDetailsQuery);
	}

	public ArrayList<PurchasedSession> getAllPurchasedSessionsBasedOnIsPurchased() {
		// Returns rows whose purchaseIdFromSession is any non-empty text.
		String getAllPurchasedSessionsDetailsQuery = "select * from PurchasedSessions WHERE purchaseIdFromSession != '' AND purchaseIdFromSession IS NOT NULL";
		return getPurchasedSessions(getAllPurchasedSessionsDetailsQuery);
	}

	public PurchasedSession getPurchasedSessionsBySessionId(String sessionId) {
		String getAllPurchasedSessionsDetailsQuery = "select * from PurchasedSessions where sessionId=?";
		// Single-row read that returns the last matching row, or null.
		return getPurchasedSession(getAllPurchasedSessionsDetailsQuery, new String[]{String.valueOf(sessionId)});
	}

	public ArrayList<PurchasedSession> getPurchasedSessions(String getAllPurchasedSessionsDetailsQuery) {
		return getPurchasedSessions(getAllPurchasedSessionsDetailsQuery, null);
	}

	private ArrayList<PurchasedSession> getPurchasedSessions(String getAllPurchasedSessionsDetailsQuery, String[] selectionArgs) {
		ArrayList<PurchasedSession> purchasedSessionArrayList = new ArrayList<>();
		ArrayList<String> getListFromPurchasedSessionTable = new ArrayList<>();
		Cursor mCursor = null;

		try {
			// Columns by position: 0 purchaseDate, 1 purchaseIdFromSession, 2 sessionId, 3 userId,
			// then the flags isPurchased, isFavourite and shouldShowInMySession. The first row per
			// sessionId is kept, and an exception returns the rows gathered before it.
			mCursor = brivaRaDataBase.rawQuery(getAllPurchasedSessionsDetailsQuery, selectionArgs);
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						// sessionId is read as an integer and turned back into text, so a stored
						// "045" comes back as "45", and that text is the de-duplication key.
						String sessionID = String.valueOf(mCursor.getInt(2));
						if (!getListFromPurchasedSessionTable.contains(sessionID)) {
							PurchasedSession purchasedSession = new PurchasedSession();
							purchasedSession.setPurchaseDate(mCursor.getString(0));
							purchasedSession.setIdPurchasedSessions(mCursor.getString(1));
							purchasedSession.setIdSession(sessionID);
							purchasedSession.setIdUsers(mCursor.getString(3));
							// With more than four columns the flags are read. A failure reading
							// column 6 alone leaves shouldShowInMySession unset instead of
							// dropping the row.
							int counter = mCursor.getColumnCount();
							if (counter > 4) {
								purchasedSession.setIsPurchased(mCursor.getInt(4));
								purchasedSession.setIsFavourite(mCursor.getInt(5));
								try {
									purchasedSession.setShouldShowInMySession(mCursor.getInt(6));
								} catch (Exception e) {
								}
							} else {
								// Table without the purchase flag columns
								purchasedSession.setIsPurchased(1);
								purchasedSession.setIsFavourite(0);
								purchasedSession.setShouldShowInMySession(1);
							}
							purchasedSessionArrayList.add(purchasedSession);
							getListFromPurchasedSessionTable.add(sessionID);
						}
					} while (mCursor.moveToNext());
				}
			}
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return purchasedSessionArrayList;
	}

	public PurchasedSession getPurchasedSession(String getAllPurchasedSessionsDetailsQuery) {
		return getPurchasedSession(getAllPurchasedSessionsDetailsQuery, null);
	}

	private PurchasedSession getPurchasedSession(String getAllPurchasedSessionsDetailsQuery, String[] selectionArgs) {
		PurchasedSession purchasedSession = null;
		// Reads all seven columns without checking the column count. If a read fails, the
		// exception is printed and the object built so far, with only some fields set, is
		// returned.
		Cursor mCursor = brivaRaDataBase.rawQuery(getAllPurchasedSessionsDetailsQuery, selectionArgs);
		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						purchasedSession = new PurchasedSession();
						purchasedSession.setPurchaseDate(mCursor.getString(0));
						purchasedSession.setIdPurchasedSessions(mCursor.getString(1));
						purchasedSession.setIdSession(String.valueOf(mCursor.getInt(2)));
						purchasedSession.setIdUsers(mCursor.getString(3));
						purchasedSession.setIsPurchased(mCursor.getInt(4));
						purchasedSession.setIsFavourite(mCursor.getInt(5));
						purchasedSession.setShouldShowInMySession(mCursor.getInt(6));
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return purchasedSession;
	}

	/**
	 * *******************************************************************************
	 *
	 * PARTS - SELECT
	 *
	 * *******************************************************************************
	 */

	public ArrayList<PartsData> getParts(String query) {
		return getParts(query, null);
	}

	/**
	 * Each part loads its variants. listenCount is parsed from column 1's text, so a null or
	 * non-numeric value ends the read, and the parts built before it are returned.
	 */
	private ArrayList<PartsData> getParts(String query, String[] selectionArgs) {
		ArrayList<PartsData> partsDataArrayList = new ArrayList<>();
		Cursor mCursor = brivaRaDataBase.rawQuery(query, selectionArgs);
		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						PartsData partsData = new PartsData();
						partsData.setPartId(mCursor.getString(0));
						partsData.setListenCount(Integer.parseInt(mCursor.getString(1)));
						partsData.setVariantsDataArrayList(getVariantsByPartId(mCursor.getString(0)));
						partsDataArrayList.add(partsData);
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return partsDataArrayList;
	}

	public ArrayList<PartsData> getPartsByPartId(String partID) {
		String query = "select * from Parts where partId=?";
		return getParts(query, new String[]{String.valueOf(partID)});
	}

	public ArrayList<PartsData> getParts() {
		String query = "select * from Parts";
		return getParts(query);
	}

	public ArrayList<SessionPartsData> getSessionPartsBySessionID(
			String sessionID) {
		// Parts are returned sorted by partOrder.
		String query = "select * from SessionPart where sessionId=?"
				+ " order by partOrder";
		return getSessionParts(query, new String[]{String.valueOf(sessionID)});
	}


	public ArrayList<SessionPartsData> getSessionParts() {
		String query = "select * from SessionPart";
		return getSessionParts(query);
	}

	public ArrayList<SessionPartsData> getSessionParts(String query) {
		return getSessionParts(query, null);
	}

	private ArrayList<SessionPartsData> getSessionParts(String query, String[] selectionArgs) {
		ArrayList<SessionPartsData> sessionPartsDataArrayList = new ArrayList<>();
		HashMap<String, SessionPartsData> map = new HashMap<>();
		// Columns by position: 0 sessionPartId, 1 partOrder, 2 partId, 3 sessionId. Only the first
		// row per sessionPartId is kept.
		Cursor mCursor = brivaRaDataBase.rawQuery(query, selectionArgs);
		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						SessionPartsData sessionPartsData = new SessionPartsData();
						sessionPartsData.setSessionPartId(mCursor.getString(0));
						sessionPartsData.setSessionPartOrder(mCursor.getString(1));
						sessionPartsData.setPartId(mCursor.getString(2));
						sessionPartsData.setSessionID(mCursor.getString(3));

						if (map.get(mCursor.getString(0)) == null) {
							map.put(mCursor.getString(0), sessionPartsData);
							if (!sessionPartsDataArrayList.contains(sessionPartsData)) {
								sessionPartsDataArrayList.add(sessionPartsData);
							}
						}
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return sessionPartsDataArrayList;
	}

	/**
	 * *******************************************************************************
	 *
	 * QUESTION_2 / QUESTION_2_SESSION - SELECT
	 *
	 * *******************************************************************************
	 */

	public ArrayList<Question2Data> getQuestion2DetailsById(String question2ID) {
		String query = "select * from Question2 where question2Id=?";
		return getQuestion2Details(query, new String[]{String.valueOf(question2ID)});
	}

	// Only rows whose session is an active session are returned
	public ArrayList<Question2Session> getQuestion2SessionDetails(String query) {
		// Accepts any raw SQL whose columns follow the Question2Session order read below.
		return getQuestion2SessionDetails(query, null);
	}

	private ArrayList<Question2Session> getQuestion2SessionDetails(String query, String[] selectionArgs) {
		ArrayList<Question2Session> question2SessionArrayList = new ArrayList<>();
		HashMap<String, Question2Session> map = new HashMap<>();
		Cursor mCursor = brivaRaDataBase.rawQuery(query, selectionArgs);
		try {
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
						// Columns by position: 0 question2SessionId, 1 order as an int, 2
						// sessionId, 3 question2Id. Each row costs one session query, including
						// that session's parts. De-duplication is by sessionId, so two links to
						// the same session in one result keep only the first.
						String sessionID = mCursor.getString(2);
						ArrayList<SessionData> sessionDataArrayList = getSessionsBySessionId(sessionID);
						if (sessionDataArrayList != null && sessionDataArrayList.size() > 0) {
							Question2Session question2Session = new Question2Session();
							question2Session.setQuestion2SessionId(mCursor.getString(0));
							question2Session.setQuestion2sessionOrder(String.valueOf(mCursor.getInt(1)));
							question2Session.setSessionId(sessionID);
							question2Session.setQuestion2Id(mCursor.getString(3));
							if (map.get(sessionID) == null) {
								map.put(sessionID, question2Session);
								question2SessionArrayList.add(question2Session);
							}
						}
					} while (mCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return question2SessionArrayList;
	}

	public ArrayList<Question2Session> getQuestion2SessionDetails() {
		String query = "select * from Question2Session";
		return getQuestion2SessionDetails(query);
	}

	public ArrayList<Question2Session> getQuestion2SessionDetailsById(String question2SessionID) {
		String query = "select * from Question2Session where question2SessionId=?";
		return getQuestion2SessionDetails(query, new String[]{String.valueOf(question2SessionID)});
	}

	public ArrayList<Question2Session> getQuestion2SessionDetailsByQuestion2Id(String question2ID) {
		String query = "select * from Question2Session where question2Id=?";
		return getQuestion2SessionDetails(query, new String[]{String.valueOf(question2ID)});
	}

	public boolean isTableExisted(String tableName) {
		try {
			// An empty or null name returns false without a query.
			if (TextUtils.isEmpty(tableName)) {
				return false;
			}
			// Only whether the query compiles matters. A missing table throws and gives false, as
			// does any other exception such as a null connection. No rows are read, and the cursor
			// is closed at once.
			Cursor mCursor = brivaRaDataBase.rawQuery("SELECT * From '" + tableName + "'", null);
			if (mCursor != null) {
				mCursor.close();
			}
			return true;
		} catch (Exception ex) {
			return false;
		}

	}

	private boolean isAllTablesExisted(Context context, DataBaseAccess dataBaseAccess) {
		try {
			// Opens the given instance and ends with closeDataBase on it, so callers must open
			// again after construction. Any exception makes the result false, which the
			// constructor treats like a missing table by rebuilding the file.
			dataBaseAccess.openDataBase();
			boolean isCategoriesExisted = dataBaseAccess.isTableExisted("Categories");
			boolean isListenedSessionsExisted = dataBaseAccess.isTableExisted("ListenedSessions");
			boolean isNotificationsExisted = dataBaseAccess.isTableExisted("Notifications");
			boolean isPartsExisted = dataBaseAccess.isTableExisted("Parts");
			boolean isPurchasedSessionsExisted = dataBaseAccess.isTableExisted("PurchasedSessions");
			boolean isQuestion1Existed = dataBaseAccess.isTableExisted("Question1");
			boolean isQuestion2SessionExisted = dataBaseAccess.isTableExisted("Question2Session");
			boolean isQuestion2Existed = dataBaseAccess.isTableExisted("Question2");
			boolean isSessionPartExisted = dataBaseAccess.isTableExisted("SessionPart");
			boolean isSessionDetailsExisted = dataBaseAccess.isTableExisted("Sessions");
			boolean isUserExisted = dataBaseAccess.isTableExisted("User");
			boolean isVariantsExisted = dataBaseAccess.isTableExisted("Variants");

			dataBaseAccess.closeDataBase();

			return ((isCategoriesExisted) && (isListenedSessionsExisted) && (isNotificationsExisted) && (isPartsExisted) && (isPurchasedSessionsExisted) && (isQuestion1Existed) && (isQuestion2SessionExisted) && (isQuestion2Existed) && (isSessionPartExisted) && (isSessionDetailsExisted) && (isUserExisted) && (isVariantsExisted));
		} catch (Exception ex) {
			return false;
		}
	}

	public String isDBExisted(Context context) {
		String args = null;
		try {
			// Returns what the helper reports, or null if the helper throws.
			args = dataBaseHelper.isDBExisted();
		} catch (Exception ex) {

		}
		return args;
	}

	public void exportDB(Context context) {
		// The export is asynchronous. It starts only after the permission callback reports that
		// both storage permissions are granted.
		checkForStoragePermission(context);
	}

	private void checkForStoragePermission(final Context context) {
		System.out.println("SYNC DATA SERVER --> LOCAL DB : EXPORT DB PERMISSION (9)");

		// context must be an Activity, or the cast throws ClassCastException before any request is
		// made.
		Dexter.withActivity((Activity) context)
				.withPermissions(
						"android.permission.READ_EXTERNAL_STORAGE",
						"android.permission.WRITE_EXTERNAL_STORAGE")
				.withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionsChecked(MultiplePermissionsReport report) {
						// Only a full grant proceeds; in every other case nothing is exported.
						if (report.areAllPermissionsGranted()) {
							continueToExport(context);
						}
						report.isAnyPermissionPermanentlyDenied();
					}

					@Override
					public void onPermissionRationaleShouldBeShown(
							List<PermissionRequest> permissions, PermissionToken token) {
						// Continuing the token lets the permission request go on without first
						// showing an explanation.
						token.continuePermissionRequest();
					}
				}).withErrorListener(
				new PermissionRequestErrorListener() {
					@Override
					public void onError(DexterError error) {

					}
				}
		)
				.onSameThread()
				.check();
	}

	// Copies the database file to external storage as exported_db.sqlite
	private void continueToExport(Context context) {
		// The source is the path the helper reports for the live database. The copy is written to
		// the root of external storage.
		File sd = Environment.getExternalStorageDirectory();
		Environment.getDataDirectory();
		String currentDBPath = dataBaseHelper.getDbPath(context);

		File currentDB = new File(currentDBPath);
		File backupDB = new File(sd, "exported_db.sqlite");
		// An existing export is deleted first, and the boolean returned by delete is only printed.
		if (backupDB.exists()) {
			System.out.println("DELETING BACKUP");
			System.out.println(backupDB.delete());
		}
		System.out.println("currentDB: " + currentDB.getAbsolutePath());
		System.out.println("backupDB: " + backupDB.getAbsolutePath());

		// try-with-resources closes both channels even when the transfer fails. The copy starts at
		// position 0 and requests the source's current size.
		try (FileChannel src = new FileInputStream(currentDB).getChannel();
			 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
			dst.transferFrom(src, 0, src.size());
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public void truncateDatabase() {

		// Clears all twelve tables with plain DELETE statements on the open connection, one at a
		// time and with no transaction. An exception partway leaves the earlier tables empty and
		// skips the preference reset.
		String query1 = "DELETE FROM Categories";
		String query2 = "DELETE FROM ListenedSessions";
		String query3 = "DELETE FROM Notifications";
		String query4 = "DELETE FROM Parts";
		String query5 = "DELETE FROM PurchasedSessions";
		String query6 = "DELETE FROM Question1";
		String query7 = "DELETE FROM Question2";
		String query8 = "DELETE FROM Question2Session";
		String query9 = "DELETE FROM SessionPart";
		String query10 = "DELETE FROM Sessions";
		String query11 = "DELETE FROM User";
		String query12 = "DELETE FROM Variants";

		brivaRaDataBase.execSQL(query1);
		brivaRaDataBase.execSQL(query2);
		brivaRaDataBase.execSQL(query3);
		brivaRaDataBase.execSQL(query4);
		brivaRaDataBase.execSQL(query5);
		brivaRaDataBase.execSQL(query6);
		brivaRaDataBase.execSQL(query7);
		brivaRaDataBase.execSQL(query8);
		brivaRaDataBase.execSQL(query9);
		brivaRaDataBase.execSQL(query10);
		brivaRaDataBase.execSQL(query11);
		brivaRaDataBase.execSQL(query12);

		// Afterwards clears the stored "package" list through LocalPreferences, passing null as
		// the context.
		LocalPreferences.savePackagedList(null, "package");
	}

}
