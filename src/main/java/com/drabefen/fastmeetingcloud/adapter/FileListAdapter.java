/*
 * Shows each FileListItem of a document list as a row with its display name, an icon chosen from
 * the item's type and extension, and an arrow only for folders. getView recycles rows: a freshly
 * inflated row gets a ViewHolder stored in its tag, and later calls reuse that holder instead of
 * finding the child views again. The item list is held by the parent CustomAdapter and read
 * through getAdapterData.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.share.DocManager;
import com.drabefen.nativeapi.adaptor.FileListItem;

import java.util.ArrayList;

public class FileListAdapter extends CustomAdapter<FileListItem> {
    private Context context;

    public FileListAdapter(Context context, ArrayList<FileListItem> docList) {
        super(docList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doc, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.ivIco = (ImageView) convertView.findViewById(R.id.iv_ico);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position indexes straight into the adapter data, so it must lie within that list's
        // range.
        FileListItem bean = getAdapterData().get(position);
        holder.tvName.setText(bean.fileDisplayName);
        int resId = R.drawable.file_list_unknown;
        // Because rows are recycled, the file branch must hide the arrow again, or a reused folder
        // row would keep showing it for a file.
        if (bean.fileType == DocManager.FILE_TYPE_DIR) {// 文件夹
            resId = R.drawable.file_list_folder;
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            // A null extension gets the unknown icon here, since a switch on a null String throws
            // NullPointerException.
            if (bean.fileExName == null) {
                resId = R.drawable.file_list_unknown;
            } else {
                // Matching is exact and case-sensitive, so "PDF" or "Docx" fall to the default
                // unknown icon.
                switch (bean.fileExName) {
                    case "doc":
                    case "docx":
                        resId = R.drawable.file_list_doc;
                        break;
                    case "xlsx":
                    case "xls":
                        resId = R.drawable.file_list_xls;
                        break;
                    case "ppt":
                    case "pptx":
                        resId = R.drawable.file_list_ppt;
                        break;
                    case "pdf":
                        resId = R.drawable.file_list_pdf;
                        break;
                    case "txt":
                        resId = R.drawable.file_list_txt;
                        break;
                    case "jpg":
                    case "jpeg":
                    case "bmp":
                    case "emf":
                    case "png":
                    case "ico":
                    case "gif":
                        resId = R.drawable.file_list_picture;
                        break;
                    default:
                        resId = R.drawable.file_list_unknown;
                        break;
                }
            }
            holder.ivArrow.setVisibility(View.INVISIBLE);
        }

        // resId is set on every path, so a recycled row never keeps the previous item's icon.
        holder.ivIco.setImageResource(resId);
        return convertView;
    }

    /**
     * Keeps one row's three child views so they are looked up once per inflated view.
     */
    private class ViewHolder {
        private TextView tvName;
        private ImageView ivArrow;
        private ImageView ivIco;
    }
}
