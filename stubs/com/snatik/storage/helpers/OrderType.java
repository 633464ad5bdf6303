/*
 * Small working replacement for the snatik storage library, which is not served: the external
 * storage folder, a folder's files, a readable size and a name comparator.
 */
package com.snatik.storage.helpers;

import java.io.File;
import java.util.Comparator;

public enum OrderType {
    NAME;

    public Comparator<File> getComparator() {
        return new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                return first.getName().compareToIgnoreCase(second.getName());
            }
        };
    }
}
