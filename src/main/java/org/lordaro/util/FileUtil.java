package org.lordaro.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil {

	
	
	/**
	 * Method to return a list of File objects which are subdirectories of the
	 * parent
	 */
	public static List<File> listSubDirs(final File parent) {
		ArrayList<File> fileList = new ArrayList<File>();
		
		File[] files = parent.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return true;
				}
				return false;
			}
		});
		fileList.addAll(Arrays.asList(files));

		for (File file : files) {
			fileList.addAll(listSubDirs(file));
		}
        return fileList;
	}

}
