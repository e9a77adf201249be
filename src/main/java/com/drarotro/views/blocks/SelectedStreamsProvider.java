/*
 * Contract for tracking which streams are selected, keyed by id, with each selected id mapped to
 * its StreamModel.
 */
package com.drarotro.views.blocks;

import com.drarotro.models.StreamModel;

import java.util.Map;

public interface SelectedStreamsProvider {

    boolean isSelected(String id);

    void removeSeletedId(String id);

    void setSeletedId(String id, StreamModel model);

    Map<String, StreamModel> getSelectedStreams();
}
