/*
 * Joins CommonUtil's root path with a fixed subdirectory, and only the SD-card branch ends the
 * result with a slash.
 */
package com.elbeto.jhstore.imageload;

public class FileManager {
	
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "shopdata.example/files/";
		} else {
			return CommonUtil.getRootFilePath() + "shopdata.example/files";
		}
	}
}
