/*
 * Maps icon strings to bundled drawable resources and decodes the match into a Bitmap. initImage
 * must run first on the same instance, because it fills the lookup table; until then getImage
 * returns null for every icon.
 */
package com.telbevik.base.baidumaplibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.telbevik.base.baidumaplibrary.R;

import java.util.HashMap;

public class ImageUtils {

    HashMap<String, Integer> map = new HashMap<>();

    String name;

    public void initImage(){
        name = "";
        map.put("start_position", R.drawable.start_position);
        map.put("destination_position", R.drawable.destination_position);
        map.put("rider_position", R.drawable.rider_position);
    }

    public Bitmap getImage(Context context, String icon){
        // The checks run in order and a later match overwrites an earlier one, so
        // "marker_red_3_rider_position" ends as "rider_position"; for marker names only the single
        // character after the prefix is kept, e.g. "marker_black_12" becomes "marker_black_1".
        name = "";
        if(icon.contains("marker_black_")){
            String number = icon.split("marker_black_")[1].substring(0, 1);
            name = "marker_black_" + number;
        }
        if(icon.contains("marker_red_")){
            String number = icon.split("marker_red_")[1].substring(0, 1);
            name = "marker_red_" + number;
        }
        if(icon.contains("start_position")){
            name = "start_position";
        }
        if(icon.contains("destination_position")){
            name = "destination_position";
        }
        if(icon.contains("rider_position")){
            name = "rider_position";
        }
        // 表里没有的名字（如 "marker_red_1"）不是缓存里的图片
        if(TextUtils.isEmpty(name) || !map.containsKey(name)){
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), map.get(name));
    }
}
