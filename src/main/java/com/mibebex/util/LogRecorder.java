/*
 * Captures this process's logcat output into timestamped files under a ringlog directory.
 * getInstance builds the recorder once, fixing the process id and choosing the directory. start
 * spawns a LogcatThread that runs logcat and copies lines containing that id, while stop only sets
 * a flag that the thread notices after its next read.
 */
package com.mibebex.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志记录管理器
 *
 * 实现日志记录，本类为单例对象，主要管理了日志记录启动和停止。另外也提供了相关工具方法，用于输出时间戳等。
 */
public class LogRecorder {

	/**
	 * 日志子线程抓取日志
	 *
	 */
	private class LogcatThread extends Thread {

		String command = null; // logcat命令

		private BufferedReader reader = null;
		private volatile boolean running = true;
		private String filterTag;

		private Process process;

		private FileOutputStream output = null;

		public LogcatThread(String filterTag, String path) {
			this.filterTag = filterTag;

			try {
				// The file is named from the start time, so each thread writes a new file; if it
				// cannot be opened, output stays null and lines are read but discarded.
				output = new FileOutputStream(new File(path, "ringlog"+timestampForFileName()+".log"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			command = "logcat *:e *:i | grep \"(" + this.filterTag + ")\"";
		}

		public void requestStop() {
			running = false;
		}

		@Override
		public void run() {
			try {
				process = Runtime.getRuntime().exec(command);
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
				while (running) {
					String line = reader.readLine();
					// readLine blocks, so a stop request takes effect only once another line
					// arrives or the stream ends.
					if (line == null || !running) {
						break;
					}
					if (line.length() == 0) {
						continue;
					}
					// Keeps only lines containing the filter tag, which start passes as the
					// process id.
					if (output != null && line.contains(filterTag)) {
						output.write((timestamp() + "  " + line + "\n").getBytes());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Whatever ends the loop, the logcat process is destroyed and both streams are
				// closed.
				if (process != null) {
					process.destroy();
					process = null;
				}
				if (reader != null) {
					try {
						reader.close();
						reader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					output = null;
				}
			}
		}
	}

	private LogcatThread logcatThread = null;

	private static LogRecorder instance = null;

	private int pid;

	private static String logDir;// 日志文件夹路径

	/**
	 * 构造函数，初始化日志目录并获得PID
	 */
	private LogRecorder(Context context) {
		refreshLogDir(context);
		pid = android.os.Process.myPid();// 获得应用程序的PID
	}

	/**
	 * 确定日志目录，不存在时创建
	 */
	public void refreshLogDir(Context context){
			// Uses external storage when mounted and the app's internal files directory otherwise;
			// logDir is static, so a later refresh changes where the next thread writes.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
						+ "ringlog";
			} else {
				logDir = context.getFilesDir().getAbsolutePath() + File.separator + "ringlog";
			}
		File file = new File(logDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 主要方法(单例对象)
	 */
	public static LogRecorder getInstance(Context context) {
		// The first call's context sets the directory; later calls return the same recorder and
		// ignore their context.
		if (instance == null) {
			instance = new LogRecorder(context);
		}
		return instance;
	}

	/**
	 * 开始和停止
	 */
	public void start() {
		if (logcatThread == null) {
			logcatThread = new LogcatThread(String.valueOf(pid), logDir);
			// A Thread can be started only once, so calling start twice without stop leaves
			// the running thread as it is.
			logcatThread.start();
		}
	}

	public void stop() {
		if (logcatThread != null) {
			logcatThread.requestStop();
			// Clearing the reference lets the next start create a fresh thread and file while the
			// old one winds down.
			logcatThread = null;
		}
	}

	/**
	 * 工具方法
	 */
	public static String timestampForFileName() {
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HHmmss");
		return formater.format(new Date(System.currentTimeMillis()));
	}

	public static String timestamp() {
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formater.format(new Date(System.currentTimeMillis()));
	}

}
