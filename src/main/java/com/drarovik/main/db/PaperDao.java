/*
 * Reads, inserts, checks and deletes rows of the tbl_paper SQLite table, mapping them to and from
 * Papers objects. Each method that touches the database locks on the inherited dbHelper, opens the
 * database into the shared db field and closes it in finally, so calls from different threads run
 * one at a time and each call reopens the database. Errors are logged rather than thrown: loadAll
 * returns whatever rows it collected, exists returns false and deletePapers returns -1.
 */
package com.drarovik.main.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarovik.main.retrofit.Papers;
import com.drarovik.main.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PaperDao extends DbHelperBase{
	//数据库对象
	private SQLiteDatabase db;

	/**
	 * 加载全部试题数据集合
	 */
	public List<Papers> loadAll(){
		LogUtil.debug("加载全部试题数据集合...");
		//定义结果集合
		List<Papers> papers = new ArrayList<Papers>();
		// Locking dbHelper stops another thread from replacing the shared db field before this
		// call closes it.
		synchronized (dbHelper) {
			try {
				this.db = this.dbHelper.getReadableDatabase();
				Cursor cursor = this.db.rawQuery("select * from tbl_paper " ,new String[0]);
				// Columns are read by position, so the table's column order must be id, item_name,
				// score, year, time.
				while(cursor.moveToNext()) {
					Papers paper = new Papers();
					paper.paper_id = cursor.getString(0);
					paper.item_name = cursor.getString(1);
					paper.score = cursor.getString(2);
					paper.year = cursor.getString(3);
					paper.time = cursor.getString(4);
					papers.add(paper);
				}
				LogUtil.debug( "加载数据成功:"+papers.size());
				cursor.close();
			}catch (Exception e) {
				LogUtil.error("加载数据异常:"+e.getMessage(),e);
			}finally {
				if(this.db !=null) this.db.close();
			}
		}
		return papers;
	}
	/**
	 * 新增试卷 把试卷存入SQLite
	 */
	public void insertPaper(Papers paper){
		LogUtil.debug( " 新增Paper..."+(paper == null ? null : paper.paper_id));
		synchronized (dbHelper) {
			try {
				db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				// A null paper or an empty id skips the INSERT, but the transaction still commits,
				// so nothing is written and no error is logged.
				if(paper !=null&&!TextUtils.isEmpty(paper.paper_id))
					db.execSQL("INSERT INTO tbl_paper(id,item_name,score,year,time) VALUES (?, ?, ?, ?, ?)",
							new Object[]{
									normalize(paper.paper_id),
									normalize(paper.item_name),
									normalize(paper.score),
									normalize(paper.year),
									normalize(paper.time)});
				db.setTransactionSuccessful();
				LogUtil.debug("新增Paper数据成功:");
			}catch (Exception e) {
				LogUtil.error("新增Paper数据异常:"+e.getMessage(),e);
			}finally {
				if(db !=null) {
					db.endTransaction();
					db.close();
				}
			}
		}
	}
	/**
	 * 是否存在试题
	 */
	public boolean exists(String paperId){
		Cursor cursor =null;
		boolean result = false;
		// A null or empty id returns false without opening the database.
		if(!TextUtils.isEmpty(paperId)){
			synchronized (dbHelper) {
				try {
					db = dbHelper.getReadableDatabase();
					cursor = db.rawQuery("SELECT id,item_name,score,year,time FROM tbl_paper WHERE id = ? ", new String[]{paperId});
					// moveToFirst is true only when at least one row matches the id.
					result = cursor.moveToFirst();
					cursor.close();
				}catch (Exception e) {
					LogUtil.error("是否存在该id查询异常:"+e.getMessage(),e);
				}finally {
					if(db !=null) db.close();
				}
			}
		}
		return result;
	}
	/**
	 * 格式化内容
	 */
	private String normalize(String text){
		String result = trimText(text);
		// Whitespace-only text such as "  " trims to "" and is stored as NULL.
		return !isEmpty(result) ? result : null;
	}
	/**
	 * 去除两边空格
	 */
	public static String trimText(String text){
		return text == null ? null : text.trim();
	}
	/**
	 * 判断内容为空
	 * @param text 内容
	 * @return 内容为空或""时，返回true，否则返回false。
	 */
	public static boolean isEmpty(CharSequence text){
		return text == null || text.length() == 0;
	}
	/**
	 * 删除试卷
	 */
	public int deletePapers(List<Papers> papers){
		int result = -1;
		// papers must not be null, because its size is read here, outside the try block.
		LogUtil.debug( " 删除Paper..."+papers.size());
		synchronized (dbHelper) {
			try {
				this.db = this.dbHelper.getWritableDatabase();
				this.db.beginTransaction();
				for(Papers paper : papers) {
					// All deletes share one transaction, so a failure on any row rolls back the
					// whole batch and the method returns -1; an empty list still commits and
					// returns 0.
					db.execSQL("DELETE FROM tbl_paper WHERE id = ? ", new Object[]{ paper.paper_id });
				}
				this.db.setTransactionSuccessful();
				LogUtil.debug("删除多项Paper数据成功:");
				result = 0;// 返回状态
			}catch (Exception e) {
				LogUtil.error("删除多项Paper数据异常:"+e.getMessage(),e);
			}finally {
				if(this.db !=null){
					db.endTransaction();
					db.close();
				}
			}
		}
		return result;
	}
}
