/*
 * Custom Gson deserializer that builds a SectionConfig from an object holding enabledItems and
 * disabledItems arrays. Each array is deserialized through the context and its screens are flagged
 * favourite or not, enabled first in the joined list. Screens of several on-demand types are then
 * dropped, home and videoscenter screens are forced to favourite, the list is sorted so those two
 * types lead, and SectionConfig.addAll splits it back into sections by the favourite flag.
 */
package com.galvimex.and.foxsports.internal.preference;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galvimex.and.foxsports.model.config.EditorialScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public final class SectionConfigSerializerAdapter implements JsonDeserializer<SectionConfig> {

    /**
     * Puts home first, then videoscenter, returning 0 for any two other screens; as a side effect
     * it marks each home or videoscenter screen it compares as favourite.
     */
    private Comparator<EditorialScreen> mEditorialScreenComparator = new Comparator<EditorialScreen>() {
        @Override
        public int compare(EditorialScreen o1, EditorialScreen o2) {
            // move home first, then videos center, before all others
            if ("home".equalsIgnoreCase(o1.getType())) {
                o1.setFavorite(true);
                return -1;
            } else if ("home".equalsIgnoreCase(o2.getType())) {
                o2.setFavorite(true);
                return 1;
            } else if ("videoscenter".equalsIgnoreCase(o1.getType())) {
                o1.setFavorite(true);
                return -1;
            } else if ("videoscenter".equalsIgnoreCase(o2.getType())) {
                o2.setFavorite(true);
                return 1;
            } else {
                return 0;
            }

        }
    };

    @Override
    public SectionConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                                                                                                       throws JsonParseException {
        // The anonymous TypeToken subclass captures the generic type ArrayList<EditorialScreen> so
        // the context builds the right list.
        Type listType = new TypeToken<ArrayList<EditorialScreen>>() {
        }.getType();
        SectionConfig sectionConfig = new SectionConfig();
        JsonObject jsonObject = json.getAsJsonObject();
        // getAsJsonArray returns null for a missing key, which getItems turns into an empty list.
        JsonArray enabledItems = jsonObject.getAsJsonArray("enabledItems");
        JsonArray disabledItems = jsonObject.getAsJsonArray("disabledItems");
        List<EditorialScreen> items = new ArrayList<>();
        items.addAll(getItems(context, enabledItems, listType, true));
        items.addAll(getItems(context, disabledItems, listType, false));

        ListIterator<EditorialScreen> iterator = items.listIterator();
        while (iterator.hasNext()) {
            EditorialScreen next = iterator.next();
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the list.
            if ("ondemandaleague".equalsIgnoreCase(next.getType()) ||
                "ondemandepl".equalsIgnoreCase(next.getType()) ||
                "ondemandnbl".equalsIgnoreCase(next.getType()) ||
                "ondemandnrl".equalsIgnoreCase(next.getType()) ||
                "ondemandsr".equalsIgnoreCase(next.getType())) {
                iterator.remove();
                continue;
            }

            // Keeps these screens in the user section even when they arrived in disabledItems.
            if ("home".equals(next.getType()) || "videoscenter".equals(next.getType())) {
                next.setFavorite(true);
            }
        }

        // Because addAll keeps input order within each list, the sort puts home and videoscenter
        // at the head of the user section.
        Collections.sort(items, mEditorialScreenComparator);

        sectionConfig.addAll(items);
        return sectionConfig;
    }

    /**
     * Returns a new list of the deserialized screens, each with its favourite flag set to the
     * given value; a null array yields an empty list.
     */
    private List<EditorialScreen> getItems(JsonDeserializationContext context, JsonArray jsonItems, Type listType,
                                           boolean favorite) {
        List<EditorialScreen> items = new ArrayList<>();
        if (jsonItems != null && !jsonItems.isJsonNull()) {
            items.addAll((ArrayList<EditorialScreen>) context.deserialize(jsonItems, listType));
        }
        for (EditorialScreen item : items) {
            item.setFavorite(favorite);
        }
        return items;
    }
}
