/*
 * Backs a RecyclerView editor for a goods description held as a list of GoodsDetailItem rows, each
 * an editable text block optionally followed by one image. fromJson folds a JSON array of text and
 * image entries into rows, and toJson flattens the rows back into one text entry per line plus
 * image entries whose url passes a marker test. Images picked by the hosting activity enter
 * through addImageFromLocal or replaceImageAtPosition, which bind the local uri at once and start
 * an upload. The upload callback then swaps in the CDN url, or removes the image on failure. The
 * focus and text listeners keep selectedIndex and cursorPosition current so addImageFromLocal can
 * split the focused row at the caret, and they trim input once the estimated JSON length passes
 * 5950.
 */
package com.taobao.myshop.module.goods;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.myshop.R;
import com.taobao.myshop.util.Dimen;
import com.taobao.myshop.util.ImageUtil;
import com.taobao.myshop.util.UriUtil;
import com.taobao.myshop.widget.ImageUploadManager;
import com.taobao.myshop.widget.ListenerClearableEditText;
import com.taobao.tao.util.ImageStrategyDecider;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailAdapter extends RecyclerView.Adapter<GoodsDetailAdapter.GoodsDetailViewHolder> {

    public static final String KEY_TEXT = "text";
    public static final String KEY_IMG = "img";
    /**
     * Checked against the height after EXIF rotation, and only when the caller passes
     * needSizeLimit as true.
     */
    private static final int IMG_MAX_HEIGHT = 1536;//图片最大高度限制

    /**
     * Row model behind every adapter position; upload callbacks index into it with the position
     * that was given to uploadImage.
     */
    private List<GoodsDetailItem> datas;
    /**
     * Used for toasts and path lookups, and called back through refreshImageNumber and
     * showPicSourceChooserDialog.
     */
    private GoodsDetailWriterActivity context;

    class GoodsDetailViewHolder extends RecyclerView.ViewHolder {
        ListenerClearableEditText editText;
        SimpleDraweeView imageView;

        public GoodsDetailViewHolder(View itemView) {
            super(itemView);

            editText = (ListenerClearableEditText) itemView.findViewById(R.id.edit_text);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image_view);
        }
    }

    /**
     * Caret offset within the row at selectedIndex; addImageFromLocal splits that row's text here,
     * so it must lie between 0 and that text's length.
     */
    public int cursorPosition = 0;//当前光标的位置
    public int selectedIndex = 0;//当前被选中的index

    public GoodsDetailAdapter(GoodsDetailWriterActivity context) {
        this.context = context;
        datas = new ArrayList<GoodsDetailItem>();

        // Both callbacks look the row up by index when the upload finishes, so they act on
        // whatever row holds that index at that time.
        imageUploadManager = new ImageUploadManager(this.context, new ImageUploadManager.UploadResultListenerForRecyclerView() {
            @Override
            public void onSuccess(int position, String cdnUrl) {
                GoodsDetailItem tempItem = datas.get(position);
                tempItem.img = cdnUrl;
                // A size lets the display use a screen-width resized url of the uploaded image
                // instead of the full one.
                if(tempItem.size != null){//过渡用的url
                    tempItem.optimizedImg = getResizeImageUrl(cdnUrl, tempItem.size);
                }
                notifyItemChanged(position);
                Toast.makeText(GoodsDetailAdapter.this.context, "图片上传成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int position) {
                // Removes the row's image the same way a user deletion does, including merging its
                // text into the next row.
                deleteImageAtPosition(position);
                Toast.makeText(GoodsDetailAdapter.this.context, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public List<GoodsDetailItem> getDatas() {
        return datas;
    }

    //////////////////////////////////////////数据定义和转换
    public void setDatas(List<GoodsDetailItem> datas) {
        this.datas = datas;
        if (this.datas == null || this.datas.size() == 0) {
            this.datas = new ArrayList<GoodsDetailItem>();
            this.datas.add(new GoodsDetailItem("", "", null));
        }
        notifyDataSetChanged();
        checkIfAddLastEditText();
    }

    //400*420
    private Pair<Integer, Integer> getImgSizeFromString(String str){
        String[] array = str == null ? new String[0] : str.split("\\*");
        if(array.length < 2){
            return null;
        }else{
            return new Pair<>(Integer.parseInt(array[0]), Integer.parseInt(array[1]));
        }
    }

    /**
     * Empty json yields one blank row. An empty array leaves the current rows untouched. A parse
     * or cast failure shows a toast and also leaves them unchanged.
     */
    public void fromJson(final String json) {//从平台拉取的数据来确定默认显示内容
        List<GoodsDetailItem> tempDatas = new ArrayList<GoodsDetailItem>();

        if(TextUtils.isEmpty(json)){
            setDatas(null);
        }else {
            try {
                JSONArray jsonArray = (JSONArray)JSONArray.parse(json);
                if (jsonArray.size() != 0) {
                    for (Object obj : jsonArray) {
                        JSONObject tempObj = (JSONObject) obj;

                        // A text entry joins the first row that has no image yet, using a newline,
                        // and otherwise opens a new row. Example: text A, img X, text B, text C
                        // gives ("A", X) and ("B\nC", no image).
                        if (tempObj.containsKey(KEY_TEXT)) {
                            //连续文字需要融合
                            if (tempDatas.size() == 0) {
                                GoodsDetailItem newItem = new GoodsDetailItem(tempObj.getString(KEY_TEXT), "", null);
                                tempDatas.add(newItem);
                            } else {
                                int dataSize = tempDatas.size();

                                for(int i = 0 ; i < dataSize ; i++){
                                    GoodsDetailItem temp = tempDatas.get(i);

                                    if (TextUtils.isEmpty(temp.img)) {
                                        temp.text += "\n";
                                        temp.text += tempObj.getString(KEY_TEXT);
                                        break;
                                    }else{
                                        if(i == dataSize - 1){//到末尾还没找到非图的映射，则认为text由于空行清除，需要重置另一空项
                                            GoodsDetailItem newItem = new GoodsDetailItem(tempObj.getString(KEY_TEXT), "", null);
                                            tempDatas.add(newItem);
                                        }
                                    }
                                }

                            }
                        } else if (tempObj.containsKey(KEY_IMG)) {//img

                            // A missing or unparsable-length size string falls back to 1000 by
                            // 1000 below; a non-numeric one throws into the catch.
                            Pair<Integer, Integer> sizePair = getImgSizeFromString(tempObj.getString("size"));

                            if(sizePair == null){//默认尺寸
                                sizePair = new Pair<Integer, Integer>(1000, 1000);
                            }

                            String imgUrl = tempObj.getString(KEY_IMG);
                            String tempImgUrl = getResizeImageUrl(imgUrl, sizePair);

                            if (tempDatas.size() == 0) {
                                GoodsDetailItem newItem = new GoodsDetailItem("", imgUrl, tempImgUrl, sizePair);
                                tempDatas.add(newItem);
                            } else {
                                int dataSize = tempDatas.size();
                                for(int i = 0 ; i < dataSize ; i++){
                                    GoodsDetailItem temp = tempDatas.get(i);

                                    // An image attaches to the first row still without one, so it
                                    // follows that row's text; when every row already has an
                                    // image, a new image-only row is appended.
                                    if (TextUtils.isEmpty(temp.img)) {
                                        temp.img = imgUrl;
                                        temp.optimizedImg = tempImgUrl;
                                        temp.size = sizePair;
                                        break;
                                    }else{
                                        if(i == dataSize - 1){//没有找到空的映射，就另起中间一行
                                            GoodsDetailItem newItem = new GoodsDetailItem("", imgUrl, tempImgUrl, sizePair);
                                            tempDatas.add(newItem);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // setDatas may append an empty trailing row if the last row ended with an
                    // image.
                    setDatas(tempDatas);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "商品描述解析失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each line of a row's text becomes its own entry, then the row's image follows. split drops
     * trailing empty lines, but an empty text still yields one entry with an empty string.
     */
    public String toJson() {
        JSONArray jsonArray = new JSONArray();

        for (GoodsDetailItem item : datas) {
            String[] tempStrings = item.text.split("\n");
            for (String temp : tempStrings) {
                JSONObject jo = new JSONObject();
                jo.put(KEY_TEXT, temp);
                jsonArray.add(jo);
            }

            //图片：可用&是图片&铺子图片
            String imgUrl = item.img;
            Pair<Integer, Integer> size = item.size;
            // Rows whose img lacks a size or either substring produce only their text entries.
            if (!TextUtils.isEmpty(imgUrl) && size != null && imgUrl.contains("alicdn.com")
                    && imgUrl.contains("shop_icon")) {//是图片&铺子图片
                JSONObject jo = new JSONObject();
                jo.put(KEY_IMG, imgUrl);
                jo.put("size", String.valueOf(size.first) + "*" + String.valueOf(size.second));
                jsonArray.add(jo);
            }
        }
        return jsonArray.toJSONString();
    }
    /////////////////////////////////////////


    ///////////////////////////////////////////////////////图片处理相关接口
    private ImageUploadManager imageUploadManager;

    /**
     * Scales to the screen width while keeping the aspect ratio. Example: size (400, 420) on a
     * 1080-wide screen gives height 1080 / 400 * 420 = 1134. A zero or missing dimension returns
     * the url unchanged.
     */
    private String getResizeImageUrl(String url, Pair<Integer, Integer> size) {
        //按屏幕宽度（取不到时用960）计算目标尺寸，获取优化后的图片地址
        if (size == null || size.first == 0 || size.second == 0) {
            return url;
        } else {
            int screenWidth = Dimen.getScreenWidth() == 0? 960:Dimen.getScreenWidth();
            int width = screenWidth;
            double tempHeight = size.second * 1.0;
            int height = (int) ((double)(width * 1.0 / size.first) * tempHeight);
            return ImageStrategyDecider.decideUrl(url, screenWidth, height, null);
        }
    }

    //删除对应position的图片
    public void deleteImageAtPosition(int position) {
        // Out-of-range positions are ignored without any notification.
        if (position >= 0 && position <= datas.size() - 1) {
            GoodsDetailItem gdi = datas.get(position);

            // The last row keeps its text field and only loses the image, so an editable row stays
            // at the end.
            if (position == datas.size() - 1) {
                gdi.img = "";
                gdi.optimizedImg = "";
                gdi.size = null;
                notifyItemChanged(position);
            } else {
                /**
                 * 先将当前datas中被删除图片的string赋值变量
                 */
                String tempStr = gdi.text;
                /**
                 * 获取当前删除图片的下一个数据，把被删除项的文字用换行拼接到其前面
                 */
                GoodsDetailItem nextGoodDetailItem = datas.get(position + 1);
                // Example: rows ("a", img1) and ("b", none), deleting position 0, leave the single
                // row ("a\nb", none).
                nextGoodDetailItem.text = tempStr + "\n" + nextGoodDetailItem.text;
                /**
                 * 通知刷新被删除图片的下一个数据
                 */
                notifyItemChanged(position + 1);
                /**
                 * 移除当前的数据元素
                 */
                datas.remove(position);
                notifyItemRemoved(position);
            }

            // Runs after both branches so the activity's image count follows each deletion.
            context.refreshImageNumber();
        }
    }

    /**
     * The row's text is kept. Clearing optimizedImg makes onBindViewHolder show the local uri
     * until the upload callback sets the CDN urls. An image that is too tall changes nothing
     * beyond the toast.
     */
    public void replaceImageAtPosition(int selectedIndex, Uri data, boolean needSizeLimit){
        Pair<Integer, Integer> sizeTemp = getLocalImageSize(data);

        if(sizeTemp.second > IMG_MAX_HEIGHT && needSizeLimit){//second表征的就是高
            Toast.makeText(context, "图片高度不能大于" + IMG_MAX_HEIGHT + "像素", Toast.LENGTH_LONG).show();
        }else {
            GoodsDetailItem bindItem = datas.get(selectedIndex);

            bindItem.img = data.toString();
            bindItem.optimizedImg = "";
            bindItem.size = sizeTemp;

            notifyItemChanged(selectedIndex);
            imageUploadManager.uploadImage(UriUtil.getPath(context, data), selectedIndex);
        }
    }

    /**
     * inJustDecodeBounds reads only the dimensions without decoding pixels. They are swapped for
     * 90 or 270 degree EXIF rotation so that first is the displayed width and second the displayed
     * height.
     */
    public Pair<Integer, Integer> getLocalImageSize(Uri uri){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(UriUtil.getPath(context, uri), options);
        int width;
        int height;

        int degree = ImageUtil.readPictureDegree(UriUtil.getPath(context, uri));
        if(degree == 90 || degree == 270){
            width = options.outHeight;
            height = options.outWidth;
        }else{
            width = options.outWidth;
            height = options.outHeight;
        }

        return new Pair<Integer, Integer>(width, height);
    }

    /**
     * Works on the row last focused. Example: text "hello world" with the caret at 5 inserts
     * ("hello", image) at that index and leaves " world" in the following row. With the caret at
     * the end and no image, the image joins the row itself. With the caret at the end and an image
     * already there, a new row takes the whole text and the new image, and the old row keeps its
     * image with empty text.
     */
    public void addImageFromLocal(Uri data, boolean needSizeLimit) {
        boolean isAtLast = true;
        int currentIndex = selectedIndex;

        Pair<Integer, Integer> sizeTemp = getLocalImageSize(data);

        if(sizeTemp.second > IMG_MAX_HEIGHT && needSizeLimit){//second表征的就是高
            Toast.makeText(context, "图片高度不能大于" + IMG_MAX_HEIGHT + "像素", Toast.LENGTH_LONG).show();
        }else {
            GoodsDetailItem itemTemp = datas.get(currentIndex);

            isAtLast = cursorPosition == itemTemp.text.length();
            boolean currentImgEmpty = TextUtils.isEmpty(itemTemp.img);

            if (isAtLast && currentImgEmpty) {//最后一位，且对应img为空
                itemTemp.img = data.toString();
                itemTemp.size = sizeTemp;

                notifyItemChanged(currentIndex);
            } else if (isAtLast && !currentImgEmpty){//最后一位，且对应img不为空
                String previousText = itemTemp.text;
                GoodsDetailItem newItem = new GoodsDetailItem(previousText, "", null);

                newItem.img = data.toString();
                newItem.size = sizeTemp;

                datas.add(currentIndex, newItem);
                itemTemp.text = "";

                notifyItemInserted(currentIndex);
                notifyItemChanged(currentIndex + 1);
            } else {
                String previousText = itemTemp.text.substring(0, cursorPosition);
                GoodsDetailItem newItem = new GoodsDetailItem(previousText, "", null);

                newItem.img = data.toString();
                newItem.size = sizeTemp;

                datas.add(currentIndex, newItem);

                itemTemp.text = itemTemp.text.substring(cursorPosition, itemTemp.text.length());

                notifyItemInserted(currentIndex);
                notifyItemChanged(currentIndex + 1);
            }
            // In both insert cases currentIndex now points at the new row, which is the one
            // holding the uploading image.
            imageUploadManager.uploadImage(UriUtil.getPath(context, data), currentIndex);

            // Appends an empty row when the image landed on the last row.
            checkIfAddLastEditText();
        }
    }

    /**
     * Requires datas to be non-empty, which setDatas and the constructor's list usage maintain for
     * fromJson paths.
     */
    private void checkIfAddLastEditText() {
        GoodsDetailItem lastItem = datas.get(datas.size() - 1);

        if (!TextUtils.isEmpty(lastItem.img)) {//最后一位是图片的话
            GoodsDetailItem newItem = new GoodsDetailItem("", "", null);

            datas.add(newItem);
            notifyItemInserted(datas.size() - 1);
        }
    }
    ///////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////recyclerview接口
    @Override
    public void onBindViewHolder(final GoodsDetailViewHolder holder, final int position) {
        // Holders are recycled, so the watcher from a previous binding must go before setText.
        // Otherwise it would fire and write this text into another row's item.
        holder.editText.clearTextChangedListeners();

        final GoodsDetailItem itemData = datas.get(position);

        // The hint shows only while the whole description is one empty row.
        if(datas.size() == 1 && TextUtils.isEmpty(itemData.text)){
            holder.editText.setHint("简要描述一下你的商品");
        }else{
            holder.editText.setHint("");
        }

        if (itemData.text != null) {
            holder.editText.setText(itemData.text);
        } else {
            holder.editText.setText("");
        }

        // The aspect ratio is width / height from size. The resized CDN url is preferred when
        // present; otherwise img is used, which may be a local uri.
        if (!TextUtils.isEmpty(itemData.img) && itemData.size != null
                && itemData.size.first != 0) {
            holder.imageView.setAspectRatio((float) (itemData.size.first * 1.0 / itemData.size.second));
            if(!TextUtils.isEmpty(itemData.optimizedImg)){
                holder.imageView.setImageURI(Uri.decode(itemData.optimizedImg));//显示过渡大图
            }else{
                holder.imageView.setImageURI(Uri.decode(itemData.img));
            }
        } else {
            holder.imageView.setAspectRatio(0);
            holder.imageView.setImageURI("");
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, since the bound position can be stale after
                // inserts or removals.
                context.showPicSourceChooserDialog(holder.getAdapterPosition());
            }
        });

        //处理光标及文字修改
        holder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                itemData.text = s.toString();

                int start = holder.editText.getSelectionStart();
                int end = holder.editText.getSelectionEnd();

                // Detached while trimming so that s.delete does not re-enter this watcher.
                holder.editText.removeTextChangedListener(this);

                if (!TextUtils.isEmpty(holder.editText.getText())) {
                    if(computeTextLength() > 5950){//只要一超出限额，提醒用户
                        Toast.makeText(context, "已达到字数上线，请删除部分内容后再添加", Toast.LENGTH_SHORT).show();
                    }

                    // With a collapsed caret each pass removes the character before it. The loop
                    // stops at the start of this field even if the total is still over the limit.
                    while (computeTextLength() > 5950 && start > 0) {//从光标处往前逐字删除，直到不超出限额
                        s.delete(start - 1, end);

                        start--;
                        end--;

                        itemData.text = s.toString();
                    }
                }

                // Taken after trimming so addImageFromLocal splits at the caret's final place.
                cursorPosition = holder.editText.getSelectionStart();
                holder.editText.addTextChangedListener(this);
            }
        });

        holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // selectedIndex is taken on focus gain. The caret is recorded on focus gain, on
                // each edit and on focus loss, so both hold the last edited field when an image is
                // added.
                if(hasFocus){
                    selectedIndex = holder.getAdapterPosition();
                    cursorPosition = holder.editText.getSelectionStart();
                }else{
                    cursorPosition = holder.editText.getSelectionStart();
                }
            }
        });
    }

    @Override
    public GoodsDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_detail, parent, false);
        return new GoodsDetailViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    ////////////////////////////////////////////


    /////////////////////////////////////////////////////////////字数上限控制
    /**
     * 计算整篇文档的字数长度
     */
    private int computeTextLength() {
        // Adds the 2 brackets of the enclosing array to the per-row estimates, so the total
        // approximates the length of toJson's output.
        int length = 0;

        for (GoodsDetailItem item : datas) {
            length += item.computeLength();
        }

        length += 2;

        return length;
    }

    public int getTextLength() {
        return computeTextLength();
    }

    /**
     * Counts every row with a non-empty img, including local uris whose upload has not finished.
     */
    public int getImageCount() {
        int count = 0;

        for (GoodsDetailItem item : datas) {
            if (!TextUtils.isEmpty(item.img)) {
                count++;
            }
        }
        return count;
    }
    //////////////////////////////////////////////////////
}
