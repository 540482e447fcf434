package app.media.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.lorretec.picker.MediaFolder;
import com.lorretec.picker.MediaItem;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;

/**
 * 媒体查询基类
 */
@Deprecated
public abstract class MediaQueryBase {

    public abstract Uri getContentUri();

    /**
     * 排序规则
     */
    public abstract String getSortOrder();

    /**
     * query where 子句
     */
    public abstract String getSelection();

    /**
     * query 参数
     */
    public abstract String[] getSelectionArgs();

    /**
     * 添加查询的字段
     */
    public abstract void addProjection(ArrayList<String> projection);

    /**
     * 添加每条资源的私有信息
     */
    public abstract void fillItem(Cursor cursor, MediaItem item);

    /**
     * 查询资源
     */
    public abstract ArrayList<MediaFolder> queryMedia(Context context, String relativePath);

    /**
     * 判断资源是否不在指定目录下，需要跳过
     */
    public boolean shouldSkip(@Nullable String dataPath,
                              @Nullable String relativePath, @Nullable String pathFilter) {
        // With an absolute path, a row is kept only if it lies under external storage root +
        // separator + pathFilter. For example, pathFilter "DCIM" keeps "root/DCIM/a.jpg". An
        // empty pathFilter leaves just root + separator, so anything under the root passes.
        if (!TextUtils.isEmpty(dataPath)) {
            String baseFolder = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + pathFilter;
            if (!dataPath.startsWith(baseFolder)) {
                return true;
            }
        }
        // startsWith("") is true, so an empty pathFilter keeps every relative path. When both
        // paths are empty the row is not skipped.
        if (!TextUtils.isEmpty(relativePath)) {
            return !relativePath.startsWith(pathFilter);
        }
        return false;
    }

    /**
     * 查询全部资源
     */
    public ArrayList<MediaFolder> queryFolders(Context context) {
        // An empty relativePath means every folder.
        return queryMedia(context, "");
    }

    /**
     * 根据文件绝对路径 获取文件夹名称以及文件夹路径
     */
    public String[] getFolderInfo(String dataPath) {
        // Both values stay "" when the file is missing, has length 0 or has no parent. Each call
        // checks the file system.
        String folderName = "";
        String folderPath = "";
        if (!TextUtils.isEmpty(dataPath)) {
            File file = new File(dataPath);
            if (file.exists() && file.length() > 0) {
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    folderName = parentFile.getName();
                    folderPath = parentFile.getAbsolutePath();
                }
            }
        }
        return new String[]{folderName, folderPath};
    }

    /**
     * 根据文件相对路径 获取文件夹名称以及文件夹路径。
     * 文件夹名称取最后一个非空的路径段，路径使用相对路径
     *
     * @param relativePath 文件相对路径
     */
    public String[] getRelativeFolderInfo(String relativePath) {
        String folderName = "";
        String folderPath = "";
        if (!TextUtils.isEmpty(relativePath)) {
            if (!TextUtils.isEmpty(relativePath) && relativePath.contains(File.separator)) {
                // 分割相对路径
                String[] split = relativePath.split(File.separator);
                int length = split.length;
                String lastSegment = null;
                if (length > 0) {
                    lastSegment = split[length - 1];
                }
                // 最后一段为空时，取倒数第二段
                if (TextUtils.isEmpty(lastSegment)) {
                    if (length - 2 >= 0) {
                        String penultimate = split[length - 2];
                        if (!TextUtils.isEmpty(penultimate)) {
                            lastSegment = penultimate;
                        } else {
                            lastSegment = "";
                        }
                    } else {
                        lastSegment = "";
                    }
                }
                folderName = lastSegment;
                folderPath = relativePath;
            } else {
                // With no separator, the whole path is both the name and the path.
                folderName = relativePath;
                folderPath = relativePath;
            }
        }
        return new String[]{folderName, folderPath};
    }

}
