/*
 * Sends app log messages to Logcat through static per-level methods, all gated by isDebuggable,
 * and writes a crash report to a text file on external storage. logTransaction is the instance
 * entry point used by the networking code: it prefixes the message and routes it by Level to the
 * matching static method. dumpDyingMessage prepares the PATH directory and writes the throwable's
 * message and stack frames into FILE. PATH and the file name are fixed when the class loads, so
 * every dump in one process run goes to the same file name.
 */
package jp.co.peldarel.remoapp.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

//	アプリケーション共通のログクラス
public final class Log
{
	private static final String PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "RemoApp" + File.separator + "Log" + File.separator;
	/**
	 * The stamp comes from TimeUtil.getCurrentDate at class load, so the name is dm_ followed by a
	 * yyyyMMddHHmmss_SSS value that stays the same for the life of the process.
	 */
	private static final String FILE = "dm_" + TimeUtil.getCurrentDate() + ".log";
	
	private static final Log mInstance = new Log();
	
	private Log()
	{
		
	}

	public static Log getInstance()
	{
		return mInstance;
	}
	
	//	ログ出力を行うかどうか
	public static boolean isDebuggable()
	{
		// Fixed at true, so every Logcat wrapper, logTransaction and the file dump always write;
		// changing this one value switches all of them together.
		return true;
	}

	/**
	 * Levels taken by logTransaction; None suppresses output, and each other value maps one to one
	 * onto the v, d, i, w and e wrappers below.
	 */
	public enum Level
	{
		//	ログを出力しない
		None,
		
		//	詳細なデバッグ情報．
		Verbose,
		
		//	デバッグ情報．
		Debug,
		
		//	処理に関する情報通知
		Info,
		
		//	予期しない事態が発生したが回復可能な場合
		Warn,
		
		//	回復不能なエラーが発生した場合
		Error,
	};

	//	通信制御用クラスにおいてログを出力する時に呼ばれるメソッド
	public void logTransaction(Level level, String tag, String message)
	{
		//	ログを記録する
		if (!level.equals(Level.None) && isDebuggable())
		{
			// The prefix marks the entry as network traffic in Logcat while the caller's tag is
			// kept unchanged.
			String newMessage = "Network Log --- " + message;
	        switch (level)
	        {
	            //	詳細なデバッグ情報．
	        	case Verbose:
	        		v(tag, newMessage);	            	
	            	break;
	        	//	デバッグ情報．
	            case Debug:
	        		d(tag, newMessage);	            	
	            	break;
	            //	処理に関する情報通知
	        	case Info:
	        		i(tag, newMessage);	            	
	            	break;
	            //	予期しない事態が発生したが回復可能な場合
	        	case Warn:
	        		w(tag, newMessage);	            	
	            	break;
	            //	回復不能なエラーが発生した場合
	        	case Error:
	        		e(tag, newMessage);	            	
	            	break;
	            default:
	            	break;
	        }
		}
	}

	//	ファイルに向けて致命的な例外情報を吐き出す
	public void dumpDyingMessage(Throwable ex)
	{
		if(isDebuggable())
		{
			//	ログファイルの準備
			File dumpPath = new File(PATH);
			if (null != dumpPath)
			{
				if(false == dumpPath.exists())
				{
					dumpPath.mkdirs();
					try
					{
						dumpPath.createNewFile();
					}
					catch (IOException e)
					{
						e.printStackTrace();
						return ;
					}
				}
			}
			
			//	ファイリング
			BufferedWriter bw = null;
			try
			{
				// The append flag is false, so each call replaces any earlier dump in FILE rather
				// than adding to it.
				FileWriter fw = new FileWriter(new File(dumpPath, FILE), false);
				bw = new BufferedWriter(fw);
				bw.write("***** RemoApp is just died at " + TimeUtil.getCurrentDate() + ". *****");
				bw.newLine();
				
				if (null != ex)
				{
					//	スローされたエラーメッセージ
					String errorMessage = ex.getMessage();
					// A throwable without a message writes no line here; the blank line below
					// still separates the header from the trace block.
					if (null != errorMessage)
					{
						bw.write(errorMessage);
						bw.newLine();
					}

					//	改行して残りの部分
					bw.newLine();

					//	スローされたエラースタック
					StackTraceElement[] ste = ex.getStackTrace();
					if (null != ste)
					{
						bw.write("********** RemoApp's dying stack traces below. **********");
						bw.newLine();
						
						String trace = null;
						for (int i = 0; i < ste.length; i++)
						{
							if (null != ste[i])
							{
								trace = String.format("%s : %s (%04d)", ste[i].getFileName(), ste[i].getMethodName(), ste[i].getLineNumber());
								bw.write(trace);
								bw.newLine();
							}
						}

						// No newline follows the closing rule; the flush and close in the finally
						// block still write it out.
						bw.write("*********************************************************");
					}
				}
		    }
			catch(IOException ioe)
			{
			    ioe.printStackTrace();
			}
			finally
			{
				// bw stays null only when opening the FileWriter failed, in which case nothing was
				// written and there is nothing to flush or close.
				if (null != bw)
				{
					try
					{
						bw.flush();
						bw.close();
					}
					catch (IOException ioe)
					{
						ioe.printStackTrace();
					}
				}
			}
		}
	}
	
	// --- ここからLogcat用の出力メソッド --- ///
	public static void e(String tag, final String msg)
	{
		// Each wrapper passes the same tag, message and optional throwable to android.util.Log,
		// and only when isDebuggable is true.
		if (isDebuggable()) android.util.Log.e(tag, msg);
	}
	public static void e(String tag, final String msg, final Throwable tr)
	{
		if (isDebuggable()) android.util.Log.e(tag, msg, tr);
	}
	public static void w(String tag, final String msg)
	{
		if (isDebuggable()) android.util.Log.w(tag, msg);
	}
	public static void w(String tag, final String msg, final Throwable tr)
	{
		if (isDebuggable()) android.util.Log.w(tag, msg, tr);
	}
	public static void i(String tag, final String msg)
	{
		if (isDebuggable()) android.util.Log.i(tag, msg);
	}
	public static void i(String tag, final String msg, final Throwable tr)
	{
		if (isDebuggable()) android.util.Log.i(tag, msg, tr);
	}
	public static void d(String tag, final String msg)
	{
		if (isDebuggable()) android.util.Log.d(tag, msg);
	}
	public static void d(String tag, final String msg, final Throwable tr)
	{
		if (isDebuggable()) android.util.Log.d(tag, msg, tr);
	}
	public static void v(String tag, final String msg)
	{
		if (isDebuggable()) android.util.Log.v(tag, msg);
	}
	public static void v(String tag, final String msg, final Throwable tr)
	{
		if (isDebuggable()) android.util.Log.v(tag, msg, tr);
	}
	//	------	ここまで	-------	///
}
