/*
 * Stand-in for the myTarget ad SDK's AdResponse, which no registry serves: holds what
 * ResponseParser reads out of one ad server answer.
 */
package ru.pelraro.android.mytarget.core.models;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.mytarget.core.models.sections.Section;

public class AdResponse {

    private final String slotId;
    private final List<Section> sections = new ArrayList<>();
    private String htmlWrapper;
    private JSONObject rawData;

    public AdResponse(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setHtmlWrapper(String htmlWrapper) {
        this.htmlWrapper = htmlWrapper;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    public void addSection(Section section) {
        sections.add(section);
    }
}
