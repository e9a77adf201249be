/*
 * Holds one IndxThemes value, which is null until setIndxThemes is called.
 */
package com.drarotro.events;

import com.drarotro.enums.IndxThemes;

public class ChangeThemeEvent {
    private IndxThemes indxThemes;

    public IndxThemes getIndxThemes() {
        return indxThemes;
    }

    public void setIndxThemes(IndxThemes indxThemes) {
        this.indxThemes = indxThemes;
    }
}
