/*
 * Persists question trees that arrive as ChapterHomeworkResult objects into four SQLite tables and
 * rebuilds them from there. saveHomeworks writes a whole batch in one transaction: each question
 * row, then its options, then its children and each child's options, linking rows by ids it copies
 * onto the objects. loadHomeworks reads the questions of one foreign id and, for each row, calls
 * loadChildren and loadOptions; loadChildren in turn calls loadChildOptions for each child.
 * deletePapers removes the same tree bottom-up for each paper id. Every database method locks on
 * dbHelper, and failures are logged, not rethrown.
 */
package com.drarovik.main.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.drarovik.main.retrofit.Papers;
import com.drarovik.main.retrofit.result.ChapterHomeworkResult;
import com.drarovik.main.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for tbl_word and its option, children and children-option tables. Every method reassigns the
 * shared database field and closes it on exit. The loads that also run nested inside another load
 * first take a reference of their own, so their close leaves the caller's database open.
 */
public class ChapterHomeworkDao extends DbHelperBase{

	/**
	 * Every access happens under the dbHelper lock, and each call, nested loads included,
	 * overwrites it, so it holds whichever database the latest call obtained.
	 */
	private SQLiteDatabase database;
	
	/**保存试题的表*/
	public void saveHomeworks(List<ChapterHomeworkResult> homeworkResults, String foreignId){
		// homeworkResults must be non-null, because its size is read here, before the try.
		LogUtil.debug(" 新增试题列表"+homeworkResults.size());
		synchronized (dbHelper) {
			try {
				//创建可以执行语句的数据库对象
				database = dbHelper.getWritableDatabase();
				//开启事务
				database.beginTransaction();
				for (ChapterHomeworkResult homeworkResult : homeworkResults){					
					// Null entries and entries with a null or empty id are skipped without writing
					// anything; the others get their link ids written back onto the caller's
					// objects.
					if(homeworkResult != null && !TextUtils.isEmpty(homeworkResult.id)){
						//设置外键Id
						homeworkResult.forEign_id = foreignId;
						//保存试题的内容
						database.execSQL("INSERT INTO tbl_word(id,type,opt,subject_id,content,answer,analysis,forEign_id)" +
								" VALUES (?, ?, ?, ?, ?, ?, ? ,?)",
								new Object[]{trimToNull(homeworkResult.id),trimToNull(homeworkResult.type),
								trimToNull(homeworkResult.opt),trimToNull(homeworkResult.subject_Id),trimToNull(homeworkResult.getContent()),
								trimToNull(homeworkResult.answer),trimToNull(homeworkResult.getAnalysis()),trimToNull(homeworkResult.forEign_id)});
						//判断选项是否为空
						if (homeworkResult.options != null && homeworkResult.options.size() > 0) {
							//遍历给选项
							for (int i = 0; i < homeworkResult.options.size(); i++) {
								//每个选项添加的Id
								homeworkResult.options.get(i).word_id = homeworkResult.id;
								//保存选项
								database.execSQL("INSERT INTO tbl_word_option(id,word_id,content,orderno)" +
										" VALUES (?, ?, ?, ?)",
										new Object[]{trimToNull(homeworkResult.options.get(i).id),
										trimToNull(homeworkResult.options.get(i).word_id),trimToNull(homeworkResult.options.get(i).getContent()),
										trimToNull(homeworkResult.options.get(i).orderno)});
							}
						}
						//判断主表里面的Children是否为空
						if (homeworkResult.children != null && homeworkResult.children.size() > 0 ){
							//给子表设置一个外键再放进去
							for (int i = 0; i < homeworkResult.children.size(); i++) {
								//外键id子表中的id
								homeworkResult.children.get(i).word_id = homeworkResult.id;
								//保存子表的内容
								database.execSQL("INSERT INTO tbl_children(id,word_id,type,opt,subject_Id,count,answer,analysis)" +
										" VALUES (?, ?, ?, ?, ?, ?, ? , ?)",
										new Object[] { trimToNull(homeworkResult.children.get(i).id),trimToNull(homeworkResult.children.get(i).word_id),
										trimToNull(homeworkResult.children.get(i).type),trimToNull(homeworkResult.children.get(i).opt),
										trimToNull(homeworkResult.children.get(i).subject_Id),trimToNull(homeworkResult.children.get(i).count),
										trimToNull(homeworkResult.children.get(i).answer),trimToNull(homeworkResult.children.get(i).getAnalysis()) });
								
								//判断子表中的Options是否为空 里面放入childOptions给Options赋值
								ChapterHomeworkResult.Children child = homeworkResult.children.get(i);
								if (child.options != null  && child.options.size()  > 0){
									for (int j = 0; j < child.options.size(); j++) {
										ChapterHomeworkResult.ChOptions childOptions = child.options.get(j);
										//给option外键设置一个children_id
										childOptions.children_id = child.id;
										
										//保存选项
										database.execSQL("INSERT INTO tbl_children_options(id,children_id,content,orderno)" +
												" VALUES (?, ?, ?, ?)",
												new Object[]{trimToNull(childOptions.id),
												trimToNull(childOptions.children_id),trimToNull(childOptions.getContent()),
												trimToNull(childOptions.orderno)});
									}
								}
							}
						}
					}	
				}
				//提交事务
				database.setTransactionSuccessful();
				LogUtil.debug("新增试题列表数据成功:");
			}catch (Exception e) {
				// A failing insert lands here before setTransactionSuccessful, so the
				// endTransaction in finally rolls back the whole batch, rows of earlier questions
				// included, and the caller gets no signal.
				LogUtil.error("新增试题列表数据异常:" + e.getMessage(), e);
			} finally{
				if(null != database){
					//结束事务
					database.endTransaction();
					//关闭数据库
					database.close();
				}
			}		
		}
	}

	/**
	 * Normalises a column value: null stays null, " A1 " becomes "A1", and a blank string such as
	 * "  " trims to "" and is stored as NULL.
	 */
	private String trimToNull(String value){
		String result = trim(value);
		return isEmptyText(result) ? null  :result;
	}
	/**
	 * Trims without failing on null, and can be called from other classes.
	 */
	public static String trim(String value){
		return value == null ? null : value.trim();
	}
	/**
	 * True for null or a zero-length sequence; whitespace counts as text, which is why trimToNull
	 * trims first.
	 */
	public static boolean isEmptyText(CharSequence value){
		return value==null || value.length()==0;
	}
	
	/**删除多个试卷下的试题*/
	public  int deletePapers(List<Papers> papers){
		LogUtil.debug(" 删除多个Paper..."+ papers);
		synchronized (dbHelper) {
			try {
				database = dbHelper.getWritableDatabase();
				// All deletes share one transaction, so a failure on any paper leaves the rows of
				// every paper in place.
				database.beginTransaction();
				// papers must be non-null. It is logged, then iterated with no check.
				for (Papers paper : papers) {//这是该条试卷下的所有试题
					Cursor c = database.rawQuery("SELECT id FROM tbl_word WHERE forEign_id = ? ", new String[]{paper.paper_id});
					//遍历该条试卷下的所有试题
					while (c.moveToNext()){
						// Child rows are found only through a word id, so they are removed here,
						// before the tbl_word rows below that hold that id.
						String id = c.getString(0);
						//如果有那就删除下面的试题逻辑
						database.execSQL("DELETE FROM tbl_word_option WHERE word_id = ? ", new Object[]{id});
						//查询试题下面的子选项及答案
						Cursor cursor = database.rawQuery("SELECT id FROM tbl_children WHERE word_id = ? ", new String[]{id});
						// Options of every child are deleted before the child rows, while their ids
						// can still be looked up.
						while (cursor.moveToNext()){
							database.execSQL("DELETE FROM tbl_children_options WHERE children_id = ? ", new Object[]{cursor.getString(0)});
						}
						cursor.close();
						database.execSQL("DELETE FROM tbl_children WHERE word_id = ? ", new Object[]{id});
					}
					c.close();
					// Runs for every paper, even when the query above found no word.
					database.execSQL("DELETE FROM tbl_word WHERE forEign_id = ? ", new Object[]{paper.paper_id});
				}
				database.setTransactionSuccessful();	
				LogUtil.debug("删除多个试卷下试题数据成功:");			
			} catch (Exception e) {
				LogUtil.error("删除多个试卷下试题数据异常:" + e.getMessage(), e);
				// finally still runs before this return and ends the transaction without the
				// success mark, so every delete is rolled back and -1 reports the failure.
				return -1;
			}finally{
				if(null != database){
					database.endTransaction();
					database.close();
				}
			}
			// 0 means all deletes committed, including for an empty list, where nothing is
			// touched.
			return 0;
		}
	}
	
	/**加载多个试题*/
	public List<ChapterHomeworkResult> loadHomeworks(String  foreignId){
		LogUtil.debug("加载多个试题数据["+ foreignId + "]....");
		List<ChapterHomeworkResult> items = null;
		// A null or empty id gives null, not an empty list; any other id gives a list, possibly
		// empty, even when the query fails.
		if(TextUtils.isEmpty(foreignId)){
			return items;
		}else {
			items = new ArrayList<ChapterHomeworkResult>();
			synchronized (dbHelper) {
				try {
					String sql = "SELECT id,type,opt,subject_id,content,answer,analysis,forEign_id FROM tbl_word " +
							"WHERE forEign_id = ? ";
					LogUtil.debug("sql:" + sql);
					//创建可读的数据库
					database = dbHelper.getReadableDatabase();
					//查询数据
					Cursor cursor = database.rawQuery(sql, new String[] { foreignId });
					//游标遍历数据
					while (cursor.moveToNext()){
						ChapterHomeworkResult item = new ChapterHomeworkResult();
						item.id = cursor.getString(0);
						item.type = cursor.getString(1);
						item.opt = cursor.getString(2);
						item.subject_Id = cursor.getString(3);
						item.setContent(cursor.getString(4));
						item.answer = cursor.getString(5);
						item.setAnalysis(cursor.getString(6));
						
						//加载子表集合和选项集合
						List<ChapterHomeworkResult.Children> children = loadChildren(item.id);
						// Both nested loads lock dbHelper again, which Java allows because this
						// thread already holds that monitor; they also reassign the database field
						// while this cursor is still open.
						List<ChapterHomeworkResult.Options> options = loadOptions(item.id);
						//把子表、选项和外键Id也set进去
						item.children = children;
						item.options = options;
						// Column 7 of the query is never read; the parameter, which the WHERE
						// clause matched against forEign_id, fills the field instead.
						item.forEign_id = foreignId;
						//加载完后添加到list
						items.add(item);
					}
					//关闭数据，避免内存泄漏
					cursor.close();	
					
				} catch (Exception e) {
					// On a failure, the questions already added stay in items and are returned as
					// a partial list.
					LogUtil.error("加载数据异常:" + e.getMessage(), e);
				} finally{
					if(null != database){
						database.close();
					}
				}	
			}
		}
		// items cannot be null here; the empty-id case returned above.
		Log.i("222", "加载题目的数目"+items.size());
		return items;
	}

	/**加载父表下的子表的数据*/
	public List<ChapterHomeworkResult.Children> loadChildren(String  wordId){
		LogUtil.debug("加载试题资源下面的附属表["+ wordId + "]....");
		List<ChapterHomeworkResult.Children> items = null;
		// A null or empty wordId gives null; otherwise the tbl_children rows whose word_id matches
		// are returned.
		if(TextUtils.isEmpty(wordId)){
			return items;
		}else {
			//新建对象接收子表值
			items = new ArrayList<ChapterHomeworkResult.Children>();
			synchronized (dbHelper) {
				try {
					String sql = "SELECT id,word_id,type,opt,subject_Id,count,answer,analysis FROM tbl_children " +
							"WHERE word_id = ? ";
					LogUtil.debug("sql:" + sql);
					//创建可读的数据库
					database = dbHelper.getReadableDatabase();
					database.acquireReference();
					//查询数据
					Cursor cursor = database.rawQuery(sql, new String[] { wordId });
					//游标遍历数据
					while (cursor.moveToNext()){
						ChapterHomeworkResult.Children item = new ChapterHomeworkResult.Children();
						// Each child's options are loaded first, so loadChildOptions runs its own
						// query while this cursor stays on the row; column 0 is the child id it
						// uses.
						List<ChapterHomeworkResult.ChOptions> childOptions = loadChildOptions(cursor.getString(0));
						
						item.options = childOptions;
						item.id = cursor.getString(0);
						item.word_id = cursor.getString(1);
						item.type = cursor.getString(2);
						item.opt = cursor.getString(3);
						item.subject_Id = cursor.getString(4);
						item.count = cursor.getString(5);
						item.answer = cursor.getString(6);
						item.setAnalysis(cursor.getString(7));
						items.add(item);
					}
					
					//关闭数据，避免内存泄漏
					cursor.close();	
					
				} catch (Exception e) {
					// The children read before the failure are kept and returned.
					LogUtil.error("加载数据异常:" + e.getMessage(), e);
				} finally{
					if(null != database){
						database.close();
					}
				}	
			}
		}
		return items;
	}	
	
	/**加载子表下面的Option表*/
	public List<ChapterHomeworkResult.ChOptions> loadChildOptions(String  childrenId){
		LogUtil.debug("加载试题资源下面的附属表["+ childrenId + "]....");
		List<ChapterHomeworkResult.ChOptions> childOptions = null;
		// A null or empty id gives null rather than an empty list, so callers walking a child's
		// options must allow for null.
		if(TextUtils.isEmpty(childrenId)){
			return childOptions;
		}else {
			childOptions = new ArrayList<ChapterHomeworkResult.ChOptions>();
			synchronized (dbHelper) {
				try {
					String sql = "SELECT id,children_id,content,orderno FROM tbl_children_options " +
							"WHERE children_id = ? ";
					LogUtil.debug("sql:" + sql);
					//创建可读的数据库
					database = dbHelper.getReadableDatabase();
					database.acquireReference();
					//查询数据
					Cursor cursor = database.rawQuery(sql, new String[] { childrenId });
					//游标遍历数据
					while (cursor.moveToNext()){
						// There is no ORDER BY, so options arrive in SQLite row order; orderno is
						// copied as text and never used to sort.
						ChapterHomeworkResult.ChOptions item = new ChapterHomeworkResult.ChOptions();
						item.id = cursor.getString(0);
						item.children_id = cursor.getString(1);
						item.setContent(cursor.getString(2));
						item.orderno = cursor.getString(3);
						childOptions.add(item);
					}
					//关闭数据，避免内存泄漏
					cursor.close();	
				} catch (Exception e) {
					LogUtil.error("加载数据异常:" + e.getMessage(), e);
				} finally{
					if(null != database){
						database.close();
					}
				}		
			}
			
		}
		return childOptions;
	}	
	
	/**加载父表里面的多个选项*/
	public List<ChapterHomeworkResult.Options> loadOptions(String  wordId){
		LogUtil.debug("加载试题资源下面的选项表["+ wordId + "]....");
		List<ChapterHomeworkResult.Options> items = null;
		// Same rule as the other loads: null or empty wordId gives null, not an empty list.
		if(TextUtils.isEmpty(wordId)){
			return items;
		}else {
			//新建对象接收option值
			items = new ArrayList<ChapterHomeworkResult.Options>();
			synchronized (dbHelper) {
				try {
					String sql = "SELECT id,word_id,content,orderno FROM tbl_word_option " +
							"WHERE word_id = ? ";
					LogUtil.debug("sql:" + sql);
					//创建可读的数据库
					database = dbHelper.getReadableDatabase();
					database.acquireReference();
					//查询数据
					Cursor cursor = database.rawQuery(sql, new String[] { wordId });
					//游标遍历数据
					while (cursor.moveToNext()){
						// As with child options, rows come back unsorted and orderno is only
						// copied.
						ChapterHomeworkResult.Options item = new ChapterHomeworkResult.Options();
						item.id = cursor.getString(0);
						item.word_id = cursor.getString(1);
						item.setContent(cursor.getString(2));
						item.orderno = cursor.getString(3);

						//加载完选项将数据赋给list
						items.add(item);
					}
					//关闭数据，避免内存泄漏
					cursor.close();	
				} catch (Exception e) {
					LogUtil.error("加载数据异常:" + e.getMessage(), e);
				} finally{
					if(null != database){
						database.close();
					}
				}		
			}
			
		}
		// Returned even after a failure, holding whatever rows were read before it.
		return items;
	}
}
