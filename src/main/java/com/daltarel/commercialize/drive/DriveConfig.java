/*
 * Keeps a table of promotion entries keyed by scene id, filled by turning JSON objects into
 * ConfigItem instances. Parsing enters through the parseItem override, which hands each object to
 * parseAndStore; that builds the item with ConfigItem.fromJson and records it in the shared map
 * that getItem reads. An entry can only be looked up after its JSON object has gone through that
 * path. getInstance lazily builds the single shared instance and passes initDefault a built-in
 * JSON document whose "configs" array holds twelve entries, for scene ids 2501 through 2512.
 */
package com.daltarel.commercialize.drive;

import android.text.TextUtils;

import com.daltarel.commercialize.batmobi.config.model.BaseConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 引流 配置
 */

public class DriveConfig extends BaseConfig {
    /**
     * Scene id to parsed entry. It stays null until the first parseAndStore call, so any reader
     * has to handle null; getItem does. A later entry with the same scene id replaces the earlier
     * one, because HashMap.put overwrites the value for an existing key.
     */
    private Map<Integer, DriveConfig.ConfigItem> itemsById;

    /**
     * Overrides the base class hook so that every item parsed this way is also indexed by scene
     * id. The returned object is the same instance that is stored in the map, not a copy.
     */
    @Override
    protected BaseConfigItem parseItem(JSONObject jsonObject) {
        return parseAndStore(jsonObject);
    }

    /**
     * Returns null in two cases: nothing has been parsed yet, so the map was never created, or no
     * entry carries this scene id. The int argument is autoboxed to an Integer key, which matches
     * the boxed keys that parseAndStore inserts. For example, after the built-in defaults are
     * parsed, getItem(2502) finds the entry whose JSON had "scene_id": "2502", while getItem(2600)
     * returns null.
     */
    public DriveConfig.ConfigItem getItem(int sceneId) {
        return itemsById != null ? itemsById.get(sceneId) : null;
    }

    /**
     * Parses one JSON object into a ConfigItem and indexes it by the scene id read from that
     * object. An object without "scene_id" is stored under key 0, so several such objects
     * overwrite one another and only the last one remains.
     */
    protected DriveConfig.ConfigItem parseAndStore(JSONObject json){
        // Lazy creation keeps the map null until the first item arrives. This is why getItem
        // checks for null before it calls get.
        if (itemsById==null){
            itemsById = new HashMap<>();
        }
        // Field parsing happens before the put, so the map key is the parsed scene id and not the
        // field's initial value.
        DriveConfig.ConfigItem newItem = DriveConfig.ConfigItem.fromJson(json);
        // Map insertion order is not kept, and duplicate ids keep only the newest item. The return
        // value is still the new item whether or not it replaced an older one.
        itemsById.put(newItem.getSceneId(), newItem);
        return newItem;
    }

    /**
     * One promotion entry. Every field starts with a non-null value and is then reset by
     * parseFields from the JSON, using parse-time defaults where a key is missing. Those
     * parse-time defaults can differ from the initial values declared here.
     */
    public static class ConfigItem extends BaseConfigItem {
        /**
         * String fields start as empty strings and parseFields gives "" as the default for each,
         * so none of them is ever null after parsing. Callers can test them with isEmpty and do
         * not need a null check.
         */
        private String gpPackage = "";
        private String gpLink = "";
        /**
         * The declared initial value is 0, but parseFields replaces it with 1 when "displaytype"
         * is missing. Only an item that never went through parseFields would report 0.
         */
        private int displayType = 0;
        private String title = "";
        private String description = "";
        private String icon = "";
        private String banner = "";
        private String image = "";
        private String buttonText = "";
        /**
         * This field is read as an integer and stored as a boolean, true for any non-zero value.
         * The default entries send "admark": "0", which gives false.
         */
        private boolean adMark = false;
        private int clickRegion = 1;

        /**
         * The declared initial value is true, but parseFields defaults a missing "switch" key to
         * 0. An item parsed from JSON without that key therefore ends up false.
         */
        private boolean switchOn = true;
        private String competitorPackage = "";
        /**
         * Stored as long but read with optInt, so space and delay only ever hold values in int
         * range. The widening from int to long happens when they are assigned.
         */
        private long space = 0;
        private long delay = 0;
        /**
         * Starts at 999, and parseFields uses 999 again when "upperlimit" is missing. An explicit
         * value replaces it, and every built-in default entry sets "upperlimit": 0.
         */
        private int upperLimit = 999;
        /**
         * This is the key parseAndStore uses for the map. It defaults to 0 when absent.
         */
        private int sceneId = 0;
        private String remark = "";

        public String getGpPackage() {
            return gpPackage;
        }

        public String getGpLink() {
            return gpLink;
        }

        public int getDisplayType() {
            return displayType;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getBanner() {
            return banner;
        }

        public String getImage() {
            return image;
        }

        public String getButtonText() {
            return buttonText;
        }

        /**
         * The value comes straight from "clickregion", or 1 if that key is missing. The built-in
         * entries use both "0" and "1".
         */
        public int getClickRegion() {
            return clickRegion;
        }

        /**
         * Read by parseAndStore to pick the map key, so it has to return the value set by
         * parseFields at that point.
         */
        public int getSceneId() {
            return sceneId;
        }

        /**
         * Builds a fresh item and fills it from the JSON object. Each call creates a new instance,
         * so items parsed from different objects share no state.
         */
        public static DriveConfig.ConfigItem fromJson(JSONObject json) {
            DriveConfig.ConfigItem item = new DriveConfig.ConfigItem();
            item.parseFields(json);
            return item;
        }

        /**
         * The base class parses its fields first, then this method overwrites its own fields from
         * the same object. Every read uses an opt method with a default, so a missing key falls
         * back to its default instead of throwing. A value that cannot be converted, such as a
         * non-numeric string for an int key, also falls back to the default.
         */
        @Override
        protected void parseFields(JSONObject jsonObject) {
            // Must come first, so that any shared fields the base class reads are set before this
            // subclass's own values are filled in.
            super.parseFields(jsonObject);
            remark = jsonObject.optString("remark", "");
            icon = jsonObject.optString("icon", "");
            // Android's JSONObject.optInt converts numeric strings, so "scene_id": "2501" becomes
            // the int 2501. Every built-in entry quotes its scene id this way.
            sceneId = jsonObject.optInt("scene_id", 0);
            gpPackage = jsonObject.optString("gppackage", "");
            gpLink = jsonObject.optString("gplink", "");
            // The default here is 1, not the field's declared 0. The built-in entries carry the
            // quoted values "1" through "4", which are converted to those ints.
            displayType = jsonObject.optInt("displaytype", 1);
            title = jsonObject.optString("title", "");
            description = jsonObject.optString("description", "");
            banner = jsonObject.optString("banner", "");
            image = jsonObject.optString("image", "");
            buttonText = jsonObject.optString("buttontext", "");
            // For example, "admark": "0" is converted to 0 and becomes false, while "1" or any
            // other non-zero number becomes true.
            adMark = jsonObject.optInt("admark", 0) != 0;
            clickRegion = jsonObject.optInt("clickregion", 1);
            // For example, "switch": "1" becomes true. A missing key becomes 0 and therefore
            // false, even though the field starts as true.
            switchOn = jsonObject.optInt("switch", 0) != 0;
            competitorPackage = jsonObject.optString("competitorpackage", "");
            // Both this line and the "delay" line read through optInt before the value is widened
            // to long. A "space" value written as a fraction is truncated to an int, so 2.7
            // becomes 2.
            space = jsonObject.optInt("space", 0);
            delay = jsonObject.optInt("delay", 0);
            // An explicit 0, as in every built-in entry, is kept as 0. Only a missing or
            // unconvertible key gives 999.
            upperLimit = jsonObject.optInt("upperlimit", 999);
            // HTML unescaping turns character references such as &#x2764; in the text fields into
            // the characters they encode. The built-in description and buttontext values use such
            // references.
            try {
                // Empty strings are skipped, and that cannot skip a null because the opt defaults
                // above guarantee non-null strings. The three fields are handled in order, so if
                // one call throws, the fields already processed keep their unescaped text and the
                // rest stay raw.
                if (!TextUtils.isEmpty(title)) {
                    title = org.apache.commons.text.StringEscapeUtils.unescapeHtml4(title);
                }
                if (!TextUtils.isEmpty(description)) {
                    description = org.apache.commons.text.StringEscapeUtils.unescapeHtml4(description);
                }
                if (!TextUtils.isEmpty(buttonText)) {
                    buttonText = org.apache.commons.text.StringEscapeUtils.unescapeHtml4(buttonText);
                }
            }catch (Throwable e){
                // keep the raw text if unescaping fails
            }
        }
    }

    /**
     * Holds the lazily created shared instance. It stays null until getInstance first runs and is
     * never reset anywhere in this class.
     */
    private static DriveConfig instance;

    /**
     * The first call builds the instance, stores it in the static field, and seeds it through
     * initDefault. Later calls return that same object without seeding it again. Because the field
     * is assigned before initDefault runs, a caller that reaches getInstance again during
     * initDefault receives the instance before seeding has finished.
     */
    public static DriveConfig getInstance() {
        if (instance!=null){
            return instance;
        }else{
            instance = new DriveConfig();
            // Passes 25 and the built-in JSON document to the base class. The document holds
            // twelve entries in its "configs" array, with scene ids 2501 to 2512, plus top-level
            // "group_id" and "plan_id" values. Each entry gives its numbers as quoted strings,
            // such as "scene_id": "2501", "switch": "1" and "displaytype": "4", which the optInt
            // calls in parseFields convert. Every entry has switch on, upperlimit, space and delay
            // set to 0, and the same gppackage value.
            instance.initDefault(25, "{\n" +
                    "        \"configs\": [\n" +
                    "            {\n" +
                    "                \"competitorpackage\": \"\",\n" +
                    "                \"icon\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_icon.png\",\n" +
                    "                \"admark\": \"0\",\n" +
                    "                \"gplink\": \"https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dsettingspage%26utm_campaign%3Ditem\",\n" +
                    "                \"gppackage\": \"com.photolab.camera\",\n" +
                    "                \"config_id\": 980,\n" +
                    "                \"remark\": \"设置页设置项\",\n" +
                    "                \"scene_id\": \"2501\",\n" +
                    "                \"image\": \"\",\n" +
                    "                \"switch\": \"1\",\n" +
                    "                \"upperlimit\": 0,\n" +
                    "                \"space\": 0,\n" +
                    "                \"clickregion\": \"1\",\n" +
                    "                \"title\": \"\",\n" +
                    "                \"buttontext\": \"\",\n" +
                    "                \"description\": \"\",\n" +
                    "                \"displaytype\": \"4\",\n" +
                    "                \"delay\": 0,\n" +
                    "                \"banner\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"competitorpackage\": \"\",\n" +
                    "                \"icon\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_icon.png\",\n" +
                    "                \"admark\": \"0\",\n" +
                    "                \"gplink\": \"https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dmainpage%26utm_campaign%3Dgiftbox\",\n" +
                    "                \"gppackage\": \"com.photolab.camera\",\n" +
                    "                \"config_id\": 979,\n" +
                    "                \"remark\": \"礼盒\",\n" +
                    "                \"scene_id\": \"2502\",\n" +
                    "                \"image\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_dialog_image.jpg\",\n" +
                    "                \"switch\": \"1\",\n" +
                    "                \"upperlimit\": 0,\n" +
                    "                \"space\": 0,\n" +
                    "                \"clickregion\": \"0\",\n" +
                    "                \"title\": \"\",\n" +
                    "                \"buttontext\": \"Get it &#xD83D;&#xDC49;\",\n" +
                    "                \"description\": \"Do you love&#x2764;&#xFE0F; post stories in Instagram or Snapchat? If you are, try the POTD &#xD83D;&#xDCF7;Camera&#xD83D;&#xDCF7; to make your post unique&#xD83D;&#xDE18;.\",\n" +
                    "                \"displaytype\": \"1\",\n" +
                    "                \"delay\": 0,\n" +
                    "                \"banner\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"competitorpackage\": \"\",\n" +
                    "                \"icon\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_icon.png\",\n" +
                    "                \"admark\": \"0\",\n" +
                    "                \"gplink\": \"https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dmainpage%26utm_campaign%3Dmainnative\",\n" +
                    "                \"gppackage\": \"com.photolab.camera\",\n" +
                    "                \"config_id\": 978,\n" +
                    "                \"remark\": \"主界面Native\",\n" +
                    "                \"scene_id\": \"2503\",\n" +
                    "                \"image\": \"\",\n" +
                    "                \"switch\": \"1\",\n" +
                    "                \"upperlimit\": 0,\n" +
                    "                \"space\": 0,\n" +
                    "                \"clickregion\": \"1\",\n" +
                    "                \"title\": \"\",\n" +
                    "                \"buttontext\": \"\",\n" +
                    "                \"description\": \"\",\n" +
                    "                \"displaytype\": \"3\",\n" +
                    "                \"delay\": 0,\n" +
                    "                \"banner\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_native_ad.png\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"competitorpackage\": \"\",\n" +
                    "                \"icon\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_icon.png\",\n" +
                    "                \"admark\": \"0\",\n" +
                    "                \"gplink\": \"https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dscene%26utm_campaign%3Dsystem_social\",\n" +
                    "                \"gppackage\": \"com.photolab.camera\",\n" +
                    "                \"config_id\": 977,\n" +
                    "                \"remark\": \"社交应用退出时展示\",\n" +
                    "                \"scene_id\": \"2504\",\n" +
                    "                \"image\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_dialog_image.jpg\",\n" +
                    "                \"switch\": \"1\",\n" +
                    "                \"upperlimit\": 0,\n" +
                    "                \"space\": 0,\n" +
                    "                \"clickregion\": \"1\",\n" +
                    "                \"title\": \"\",\n" +
                    "                \"buttontext\": \"\",\n" +
                    "                \"description\": \"\",\n" +
                    "                \"displaytype\": \"1\",\n" +
                    "                \"delay\": 0,\n" +
                    "                \"banner\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"competitorpackage\": \"\",\n" +
                    "                \"icon\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_icon.png\",\n" +
                    "                \"admark\": \"0\",\n" +
                    "                \"gplink\": \"https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dscene%26utm_campaign%3Dcompetitor\",\n" +
                    "                \"gppackage\": \"com.photolab.camera\",\n" +
                    "                \"config_id\": 976,\n" +
                    "                \"remark\": \"竞品退出时展示\",\n" +
                    "                \"scene_id\": \"2505\",\n" +
                    "                \"image\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_dialog_image.jpg\",\n" +
                    "                \"switch\": \"1\",\n" +
                    "                \"upperlimit\": 0,\n" +
                    "                \"space\": 0,\n" +
                    "                \"clickregion\": \"1\",\n" +
                    "                \"title\": \"\",\n" +
                    "                \"buttontext\": \"\",\n" +
                    "                \"description\": \"\",\n" +
                    "                \"displaytype\": \"1\",\n" +
                    "                \"delay\": 0,\n" +
                    "                \"banner\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"competitorpackage\": \"\",\n" +
                    "                \"icon\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_icon.png\",\n" +
                    "                \"admark\": \"0\",\n" +
                    "                \"gplink\": \"https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dnotification%26utm_campaign%3D3day\",\n" +
                    "                \"gppackage\": \"com.photolab.camera\",\n" +
                    "                \"config_id\": 975,\n" +
                    "                \"remark\": \"本地通知第3天通知\",\n" +
                    "                \"scene_id\": \"2506\",\n" +
                    "                \"image\": \"\",\n" +
                    "                \"switch\": \"1\",\n" +
                    "                \"upperlimit\": 0,\n" +
                    "                \"space\": 0,\n" +
                    "                \"clickregion\": \"0\",\n" +
                    "                \"title\": \"\",\n" +
                    "                \"buttontext\": \"\",\n" +
                    "                \"description\": \"\",\n" +
                    "                \"displaytype\": \"2\",\n" +
                    "                \"delay\": 0,\n" +
                    "                \"banner\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_notification_banner.jpg\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"competitorpackage\": \"\",\n" +
                    "                \"icon\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_icon.png\",\n" +
                    "                \"admark\": \"0\",\n" +
                    "                \"gplink\": \"https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dnotification%26utm_campaign%3D2day\",\n" +
                    "                \"gppackage\": \"com.photolab.camera\",\n" +
                    "                \"config_id\": 974,\n" +
                    "                \"remark\": \"本地通知第2天通知\",\n" +
                    "                \"scene_id\": \"2507\",\n" +
                    "                \"image\": \"\",\n" +
                    "                \"switch\": \"1\",\n" +
                    "                \"upperlimit\": 0,\n" +
                    "                \"space\": 0,\n" +
                    "                \"clickregion\": \"0\",\n" +
                    "                \"title\": \"Why do u ignore me? &#xD83D;&#xDE14;\",\n" +
                    "                \"buttontext\": \"\",\n" +
                    "                \"description\": \"I have developed a new &#xD83D;&#xDCF7; camera, may I invite you to give me some advices? \",\n" +
                    "                \"displaytype\": \"2\",\n" +
                    "                \"delay\": 0,\n" +
                    "                \"banner\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"competitorpackage\": \"\",\n" +
                    "                \"icon\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_icon.png\",\n" +
                    "                \"admark\": \"0\",\n" +
                    "                \"gplink\": \"https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dnotification%26utm_campaign%3D1day\",\n" +
                    "                \"gppackage\": \"com.photolab.camera\",\n" +
                    "                \"config_id\": 973,\n" +
                    "                \"remark\": \"本地通知第1天通知\",\n" +
                    "                \"scene_id\": \"2508\",\n" +
                    "                \"image\": \"\",\n" +
                    "                \"switch\": \"1\",\n" +
                    "                \"upperlimit\": 0,\n" +
                    "                \"space\": 0,\n" +
                    "                \"clickregion\": \"0\",\n" +
                    "                \"title\": \"I Miss You &#xD83D;&#xDE18;\",\n" +
                    "                \"buttontext\": \"\",\n" +
                    "                \"description\": \"I have developed a new &#xD83D;&#xDCF7; camera, may I invite you to give me some advices? \",\n" +
                    "                \"displaytype\": \"2\",\n" +
                    "                \"delay\": 0,\n" +
                    "                \"banner\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"competitorpackage\": \"\",\n" +
                    "                \"icon\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_icon.png\",\n" +
                    "                \"admark\": \"0\",\n" +
                    "                \"gplink\": \"https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dicon%26utm_campaign%3Dlockscreen_bottom_button\",\n" +
                    "                \"gppackage\": \"com.photolab.camera\",\n" +
                    "                \"config_id\": 972,\n" +
                    "                \"remark\": \"锁屏界面底部按钮\",\n" +
                    "                \"scene_id\": \"2509\",\n" +
                    "                \"image\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_dialog_image.jpg\",\n" +
                    "                \"switch\": \"1\",\n" +
                    "                \"upperlimit\": 0,\n" +
                    "                \"space\": 0,\n" +
                    "                \"clickregion\": \"0\",\n" +
                    "                \"title\": \"\",\n" +
                    "                \"buttontext\": \"Get it &#xD83D;&#xDC49;\",\n" +
                    "                \"description\": \"Do you love&#x2764;&#xFE0F; post stories in Instagram or Snapchat? If you are, try the POTD &#xD83D;&#xDCF7;Camera&#xD83D;&#xDCF7; to make your post unique&#xD83D;&#xDE18;.\",\n" +
                    "                \"displaytype\": \"1\",\n" +
                    "                \"delay\": 0,\n" +
                    "                \"banner\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"competitorpackage\": \"\",\n" +
                    "                \"icon\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_icon.png\",\n" +
                    "                \"admark\": \"0\",\n" +
                    "                \"gplink\": \"https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dicon%26utm_campaign%3Dlockscreen_middle_button\",\n" +
                    "                \"gppackage\": \"com.photolab.camera\",\n" +
                    "                \"config_id\": 971,\n" +
                    "                \"remark\": \"锁屏界面中部按钮\",\n" +
                    "                \"scene_id\": \"2510\",\n" +
                    "                \"image\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_dialog_image.jpg\",\n" +
                    "                \"switch\": \"1\",\n" +
                    "                \"upperlimit\": 0,\n" +
                    "                \"space\": 0,\n" +
                    "                \"clickregion\": \"0\",\n" +
                    "                \"title\": \"\",\n" +
                    "                \"buttontext\": \"Get it &#xD83D;&#xDC49;\",\n" +
                    "                \"description\": \"Do you love&#x2764;&#xFE0F; post stories in Instagram or Snapchat? If you are, try the POTD &#xD83D;&#xDCF7;Camera&#xD83D;&#xDCF7; to make your post unique&#xD83D;&#xDE18;.\",\n" +
                    "                \"displaytype\": \"1\",\n" +
                    "                \"delay\": 0,\n" +
                    "                \"banner\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"competitorpackage\": \"\",\n" +
                    "                \"icon\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_icon.png\",\n" +
                    "                \"admark\": \"0\",\n" +
                    "                \"gplink\": \"https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dicon%26utm_campaign%3Dwidget\",\n" +
                    "                \"gppackage\": \"com.photolab.camera\",\n" +
                    "                \"config_id\": 970,\n" +
                    "                \"remark\": \"Widget工具条\",\n" +
                    "                \"scene_id\": \"2511\",\n" +
                    "                \"image\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_dialog_image.jpg\",\n" +
                    "                \"switch\": \"1\",\n" +
                    "                \"upperlimit\": 0,\n" +
                    "                \"space\": 0,\n" +
                    "                \"clickregion\": \"1\",\n" +
                    "                \"title\": \"\",\n" +
                    "                \"buttontext\": \"Get it &#xD83D;&#xDC49;\",\n" +
                    "                \"description\": \"Do you love&#x2764;&#xFE0F; post stories in Instagram or Snapchat? If you are, try the POTD &#xD83D;&#xDCF7;Camera&#xD83D;&#xDCF7; to make your post unique&#xD83D;&#xDE18;.\",\n" +
                    "                \"displaytype\": \"1\",\n" +
                    "                \"delay\": 0,\n" +
                    "                \"banner\": \"\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"competitorpackage\": \"\",\n" +
                    "                \"icon\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_icon.png\",\n" +
                    "                \"admark\": \"0\",\n" +
                    "                \"gplink\": \"https://play.google.com/store/apps/details?id=com.photolab.camera&referrer=utm_source%3Dskyflashlight%26utm_medium%3Dicon%26utm_campaign%3Dnotifica_toolbar\",\n" +
                    "                \"gppackage\": \"com.photolab.camera\",\n" +
                    "                \"config_id\": 969,\n" +
                    "                \"remark\": \"通知栏工具条\",\n" +
                    "                \"scene_id\": \"2512\",\n" +
                    "                \"image\": \"https://s3-us-west-1.amazonaws.com/example-bucket/Product_Drive/potd_dialog_image.jpg\",\n" +
                    "                \"switch\": \"1\",\n" +
                    "                \"upperlimit\": 0,\n" +
                    "                \"space\": 0,\n" +
                    "                \"clickregion\": \"1\",\n" +
                    "                \"title\": \"\",\n" +
                    "                \"buttontext\": \"Get it &#xD83D;&#xDC49;\",\n" +
                    "                \"description\": \"Do you love&#x2764;&#xFE0F; post stories in Instagram or Snapchat? If you are, try the POTD &#xD83D;&#xDCF7;Camera&#xD83D;&#xDCF7; to make your post unique&#xD83D;&#xDE18;.\",\n" +
                    "                \"displaytype\": \"1\",\n" +
                    "                \"delay\": 0,\n" +
                    "                \"banner\": \"\"\n" +
                    "            }\n" +
                    "        ],\n" +
                    "        \"group_id\": 786,\n" +
                    "        \"plan_id\": 1127\n" +
                    "    }");
            // Returns the instance only after initDefault has run, so on this first path the
            // caller gets an already seeded object.
            return instance;
        }

    }

}
