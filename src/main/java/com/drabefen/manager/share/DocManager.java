/*
 * Holds one static, process-wide list of shared document entries and keeps it sorted after a bulk
 * load, an add or a rename. Lookups scan the list in order, comparing guidFile. getCurDocList
 * copies the children of one parent into a reused static list, so each call overwrites the list
 * returned by the previous call. rename and moveDir only apply changes whose result code is zero.
 */
package com.drabefen.manager.share;

import android.text.TextUtils;

import com.drabefen.nativeapi.adaptor.FileListItem;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Pattern;

@SuppressWarnings("Convert2Diamond")
public class DocManager {

    // 目录文件类型
    public static final long FILE_TYPE_DIR = 0;
    // 文件类型
    public static final long FILE_TYPE_FILE = 2;

    public static final long FILE_TYPE_ROOT_DIR = 4;

    /**
     * Parent guid carried by the root directory entry; getRootDirGuid also returns it when no root
     * entry is found.
     */
    public static final String ROOT_DIR_PARENT_GUID = "00000000,0000,0000,00,00,00,00,00,00,00,00";

    /**
     * Master list; getTotalFileList hands out this same instance, so callers see and share later
     * changes.
     */
    private static ArrayList<FileListItem> docList = new ArrayList<FileListItem>();
    /**
     * Scratch list reused by every getCurDocList call.
     */
    private static ArrayList<FileListItem> curDocList = new ArrayList<FileListItem>();

    public static void addAll(FileListItem[] docs) {
        // A null or empty array keeps the current list instead of clearing it; any other array
        // replaces the whole contents.
        if (docs == null || docs.length <= 0) {
            return;
        }
        docList.clear();
        docList.addAll(Arrays.asList(docs));
        sort();
    }

    public static void clearAll() {
        docList.clear();
    }

    public static void add(FileListItem fileItem) {
        if (fileItem == null) {
            return;
        }
        // Drops an entry with the same guidFile first, so re-adding a file replaces it rather than
        // duplicating it; sort then moves the new item out of last place.
        for (int i = 0; i < docList.size(); i++) {
            FileListItem item = docList.get(i);
            if (item.guidFile.equals(fileItem.guidFile)) {
                docList.remove(item);
                break;
            }
        }
        docList.add(fileItem);
        sort();
    }

    /**
     * Matches exactly one printable ASCII character that is neither a letter nor a digit: "#" or
     * "_" match, while "a", "5", a space or a Chinese character do not.
     */
    private static final String REGEX_SPECIAL_CHAR = "((?=[\\x21-\\x7e]+)[^A-Za-z0-9])";

    private static boolean isSpecialChar(String str) {
        return Pattern.matches(REGEX_SPECIAL_CHAR, str);
    }

    public static void del(String guidFile) {
        if (TextUtils.isEmpty(guidFile)) {
            return;
        }
        // Breaking right after remove stops the for-each iterator from advancing over a modified
        // list, which would throw ConcurrentModificationException.
        for (FileListItem item : docList) {
            if (item.guidFile.equals(guidFile)) {
                docList.remove(item);
                break;
            }
        }
    }

    public static void rename(String guidFile, String wszFileDisaplayName, long result) {
        // A nonzero result leaves the entry unchanged.
        if (result != 0 || TextUtils.isEmpty(guidFile) || TextUtils.isEmpty(wszFileDisaplayName)) {
            return;
        }
        for (FileListItem item : docList) {
            if (item.guidFile.equals(guidFile)) {
                item.fileDisplayName = wszFileDisaplayName;
                // Display name is a sort key, so a rename re-sorts; moveDir skips this because the
                // parent is never compared.
                sort();
                break;
            }
        }
    }

    public static void moveDir(String guidFile, String guidDstParent, long result) {
        if (result != 0 || TextUtils.isEmpty(guidFile) || TextUtils.isEmpty(guidDstParent)) {
            return;
        }
        for (FileListItem item : docList) {
            if (item.guidFile.equals(guidFile)) {
                item.guidParent = guidDstParent;
                break;
            }
        }
    }

    public static String getRootDirGuid() {
        String rootDirGuid = ROOT_DIR_PARENT_GUID;
        for (FileListItem item : docList) {
            if (item.guidParent.equals(ROOT_DIR_PARENT_GUID) && item.fileType == FILE_TYPE_ROOT_DIR) {
                rootDirGuid = item.guidFile;
                break;
            }
        }
        return rootDirGuid;
    }

    public static ArrayList<FileListItem> getCurDocList(String parentGuid) {
        // An empty parent yields null rather than an empty list.
        if (TextUtils.isEmpty(parentGuid)) {
            return null;
        }
        curDocList.clear();
        for (FileListItem item : docList) {
            if (parentGuid.equals(item.guidParent)) {
                curDocList.add(item);
            }
        }
        return curDocList;
    }

    public static FileListItem getFileListItem(String fileGuid) {
        FileListItem listItem = null;
        for (FileListItem item : docList) {
            // A null fileGuid matches nothing, because String.equals(null) is false.
            if (item.guidFile.equals(fileGuid)) {
                listItem = item;
                break;
            }
        }
        return listItem;
    }

    public static ArrayList<FileListItem> getTotalFileList() {
        return docList;
    }

    private static void sort() {
        Collections.sort(docList, new Comparator<FileListItem>() {
            Collator collator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(FileListItem lhs, FileListItem rhs) {
                // Directories come first. Within the same group, a null name goes last, then names
                // starting with a special character, and then the rest in Chinese-locale collation
                // of the lowercased name. Example: a directory "b" and files "#x", "Apple" and a
                // null name sort as "b", "Apple", "#x", null.
                if (lhs.fileType == DocManager.FILE_TYPE_DIR && rhs.fileType != DocManager.FILE_TYPE_DIR) {
                    return -1;
                } else if (lhs.fileType != DocManager.FILE_TYPE_DIR && rhs.fileType == DocManager.FILE_TYPE_DIR) {
                    return 1;
                } else {
                    if (lhs.fileDisplayName == null) {
                        return 1;
                    } else if (rhs.fileDisplayName == null) {
                        return -1;
                    } else {
                        // An empty name counts as not special.
                        boolean isSpecial1 = !lhs.fileDisplayName.isEmpty() && isSpecialChar(lhs.fileDisplayName.substring(0, 1));
                        boolean isSpecial2 = !rhs.fileDisplayName.isEmpty() && isSpecialChar(rhs.fileDisplayName.substring(0, 1));
                        if (isSpecial1 && !isSpecial2) {
                            return 1;
                        } else if (!isSpecial1 && isSpecial2) {
                            return -1;
                        } else {
                            CollationKey key1 = collator.getCollationKey(lhs.fileDisplayName.toLowerCase());
                            CollationKey key2 = collator.getCollationKey(rhs.fileDisplayName.toLowerCase());
                            return key1.compareTo(key2);
                        }
                    }
                }
            }
        });
    }


}
