package net.ixtano.common.file;

/**
 * 下载监听者，随下载信息交给文件处理类
 */
public interface IDownloadListener {
}
