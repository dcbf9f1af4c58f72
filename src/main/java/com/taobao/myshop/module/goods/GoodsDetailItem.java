/*
 * Holds one editor row: its text, an image url that may be a local uri or a CDN url, an optional
 * resized display url, and the image's width and height. computeLength estimates the characters
 * this row adds to the serialized description.
 */
package com.taobao.myshop.module.goods;

import android.text.TextUtils;
import android.util.Pair;

public class GoodsDetailItem {

    public String text;
    public String img;
    public String optimizedImg;
    public Pair<Integer, Integer> size;

    public GoodsDetailItem(String text, String img, Pair<Integer, Integer> size){
        this.text = text;
        this.img = img;
        this.size = size;
    }

    public GoodsDetailItem(String text, String img, String optimizedImg, Pair<Integer, Integer> size){
        this.text = text;
        this.img = img;
        this.optimizedImg = optimizedImg;
        this.size = size;
    }

    /**
     * Requires non-null text, and a non-null size whenever img is non-empty. Example: text
     * "ab\ncd" gives 5 + 2 * 11 + 1 - 1 = 27, and an img of 30 characters sized (400, 420) adds 30
     * + 3 + 3 + 1 + 21 = 58, for 85 in total.
     */
    public int computeLength(){
        int length = 0;

        length += text.length();
        String[] tempStrings = text.split("\n");
        int lineCount = tempStrings.length;

        for(int i = 0 ; i < lineCount ; i ++){//每一行对应一个{"text":""}，11个字符
            length += 11;
            if(i!= lineCount - 1){
                length += 1;//最后一行后没有逗号
            }
        }
        length -= (lineCount - 1);//最后一行没有逗号，总共n-1逗号

        if(!TextUtils.isEmpty(img)){
            int tempL = img.length();
            tempL += (size.first.toString().length() + size.second.toString().length() + 1);
            length += tempL + 21;
        }

        return length;
    }
}
