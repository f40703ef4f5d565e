/*
 * Describes an image with tag markups, where each MarkUp has a position Point, a type, a category
 * and linked Goods. createJSONObject walks img, then each markup with its point and goods, to
 * build nested JSON. Goods contribute only goods_id and type, so display fields such as name,
 * price and isSelected are never sent. MarkUp also picks an icon resource from its category and
 * type.
 */
package com.go1233.bean;

import com.go1233.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityImage implements Serializable {
    public String img;
    public List<MarkUp> markup = new ArrayList<MarkUp>();

    public static class Point implements Serializable {
        public float x;
        public float y;

        public Point() {
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

        /**
         * The floats are widened and passed to put(String, double); a NaN or infinite coordinate
         * throws JSONException, which the outer createJSONObject turns into a null result.
         */
        public JSONObject createJSONObject() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("x", x);
            jobj.put("y", y);
            return jobj;
        }
    }

    public static class Goods implements Serializable {
        public int goods_id;
        public int type;

        public String img;
        public String name;
        public int sales_volume;
        public double price;
        public int cash_back;

        public double market_price;

        public boolean isSelected;


        /**
         * Declared as Object but always returns a JSONObject, which JSONArray.put stores as a
         * nested object.
         */
        public Object createJSONObject() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("goods_id", goods_id);
            jobj.put("type", type);
            return jobj;
        }
    }

    public static class MarkUp implements Serializable {
        public Point point = new Point();
        public int type;
        public int category_id;
        public String img;

        /**
         * Categories 1 to 5 each have two icons, and type chooses between them: 0 gives the buy
         * icon and any other value gives the collect icon. For example, category 3 with type 1
         * yields R.drawable.car_collect. Any other category returns 0, which is not a valid
         * resource id.
         */
        public int getDrawableRes() {
            int res = 0;
            switch (category_id) {
                case 1:// 美食
                    res = type == 0 ? R.drawable.footd_buy : R.drawable.food_collect;
                    break;
                case 2:
                    res = type == 0 ? R.drawable.articles_buy
                            : R.drawable.articles_collection;
                    break;
                case 3:// 汽车
                    res = type == 0 ? R.drawable.car_buy : R.drawable.car_collect;
                    break;
                case 4:// 鞋型
                    res = type == 0 ? R.drawable.shoes_buy : R.drawable.shoes_collect;
                    break;
                case 5:// 玩具
                    res = type == 0 ? R.drawable.toys_buy : R.drawable.toys_collect;
                    break;
                default:

                    break;
            }
            return res;
        }

        public int id;

        public List<Goods> goods = new ArrayList<Goods>();

        public JSONObject createJson() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("type", type);
            jobj.put("category_id", category_id);
            jobj.put("point", point.createJSONObject());
            JSONArray array = new JSONArray();
            for (Goods good : goods) {
                array.put(good.createJSONObject());
            }
            jobj.put("goods", array);
            return jobj;
        }
    }

    /**
     * Any JSONException from the nested builders is caught and logged, and the method then returns
     * null instead of a partial object.
     */
    public JSONObject createJSONObject() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("img", img);
            JSONArray array = new JSONArray();
            for (MarkUp mark : markup) {
                array.put(mark.createJson());
            }
            jobj.put("markup", array);
            return jobj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
