/*
 * The contract for the group of printers that a config drives: output switches for header, stack
 * trace and logcat; adding extra printers; binding one file strategy; printing through the whole
 * group, with or without framing; and flushing it. init hands it the config it works from.
 */
package com.zalriria.android.log.printer;

import com.zalriria.android.log.model.ILogConfig;

import java.util.List;

/**
 * LogPrinter列表的操作
 */
public interface ILogPrinterSet {
    /**
     * 输出设置
     */
    void withHead(boolean with);

    void withStackTrace(boolean with);

    void logcatEnable(boolean enable);

    /**
     * 添加日志输出类
     */
    void addLogPrinter(ILogPrinter logPrinter);

    /**
     * 绑定文件日志输出类
     */
    void bindPrinter(ILogFileStrategy logFileStrategy);

    /**
     * 输出日志
     */
    void printLog(int level, String tag, String head, String msg, Throwable tr);

    /**
     * 不框入额外 输出日志
     */
    void printLogOther(int level, String tag, String head, String msg, Throwable tr);

    /**
     * 获取目前已有的日志输出器
     */
    List<ILogPrinter> getLogPrinterList();

    /**
     * 初始化
     * @param logConfig 所需参数
     */
    void init(ILogConfig logConfig);

    /**
     * 刷新缓冲区
     * 如有需要则将缓冲区数据打印出来
     */
    void flush();

}
