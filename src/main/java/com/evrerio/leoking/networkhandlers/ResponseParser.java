/*
 * Turns JSON text cut out of server replies into lists of entity objects using Gson. Most methods
 * read a JSON array directly. The video parser instead reads an object whose keys are numbers and
 * returns its values in ascending numeric key order. A new Gson instance is built on each call, so
 * the class keeps no state between calls.
 */
package com.evrerio.leoking.networkhandlers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrerio.leoking.entity.Category;
import com.evrerio.leoking.entity.NotificationObject;
import com.evrerio.leoking.entity.Plans;
import com.evrerio.leoking.entity.Region;
import com.evrerio.leoking.entity.Sunsign;
import com.evrerio.leoking.entity.VideoPost;
import com.evrerio.leoking.entity.Zones;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class ResponseParser {

    public ArrayList<VideoPost> parseVideoResponse(String response){
        // The feed arrives as an object keyed by post number rather than as an array, so it is
        // read into a Map first.
        Map<String,VideoPost> mapResponse=new Gson().fromJson(response,new TypeToken<Map<String,VideoPost>>(){}.getType());
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.addAll(getIntegerArray(new ArrayList<String>(mapResponse.keySet())));
        // Sorting integers, not strings, gives numeric order. For keys "10", "2" and "a", this
        // yields 2 and 10 ("a" is dropped), whereas string order would put "10" before "2".
        Collections.sort(arrayList);

        ArrayList<VideoPost> arrayList1=new ArrayList<>();

        // Posts in ascending order of their numeric keys
        for(int i=0;i<arrayList.size();i++) {
            // The lookup turns each number back into text, so keys must be plain decimals. A key
            // such as "07" becomes "7", which is not in the map, and get returns null.
            arrayList1.add(mapResponse.get(String.valueOf(arrayList.get(i))));
        }

        return arrayList1;
    }

    /**
     * Keeps only the strings that parse as an int, silently dropping the rest. For example, ["3",
     * "x", "1"] yields [3, 1] in input order.
     */
    private ArrayList<Integer> getIntegerArray(ArrayList<String> stringArray) {
        ArrayList<Integer> result = new ArrayList<>();
        for(String stringValue : stringArray) {
            try {
                //Convert String to Integer, and store it into integer array list.
                result.add(Integer.parseInt(stringValue));
            } catch(NumberFormatException nfe) {
            }
        }
        return result;
    }

    /**
     * The anonymous TypeToken keeps the element type at run time, which ArrayList.class alone
     * would lose to erasure. Without it, Gson would build maps instead of Plans objects.
     */
    public ArrayList<Plans> parsePlansResponse(String response){
        return new Gson().fromJson(response,new TypeToken<ArrayList<Plans>>(){}.getType());
    }

    public ArrayList<NotificationObject> parseNotificationResponse(String response) {
        return new Gson().fromJson(response,new TypeToken<ArrayList<NotificationObject>>(){}.getType());
    }

    public ArrayList<Category> parseCategoryResponse(String response) {
        return new Gson().fromJson(response,new TypeToken<ArrayList<Category>>(){}.getType());
    }

    public ArrayList<Region> parseRegionResponse(String response) {
        return new Gson().fromJson(response,new TypeToken<ArrayList<Region>>(){}.getType());
    }
    public ArrayList<Zones> parseZonesResponse(String response) {
        return new Gson().fromJson(response,new TypeToken<ArrayList<Zones>>(){}.getType());
    }
    public ArrayList<Sunsign> parseSunsignResponse(String response) {
        return new Gson().fromJson(response,new TypeToken<ArrayList<Sunsign>>(){}.getType());
    }

    class IgnoreCaseComparator implements Comparator<String>
    {
        @Override
        public int compare(String strA, String strB) {
            return strA.compareTo(strB);
        }
    }

}
