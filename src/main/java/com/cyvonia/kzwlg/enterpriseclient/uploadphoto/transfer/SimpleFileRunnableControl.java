package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer;

/**
 * 简单文件提交执行管理者：SJYZApp.getSimpleFileRunnableControlInst()只创建它，
 * 目前没有提交给它的任务（上传见SingleEsRunnableControl，下载见DownFileRunnableControl）
 */
public class SimpleFileRunnableControl {
}
