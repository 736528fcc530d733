package com.vivo.card.event;

public class RefreshCardEvent {

    private boolean refresh;
    /**
     * Set when the refresh comes from a fold change of the screen; the skin is then not reloaded.
     */
    private boolean byNexFoldChange;

    public RefreshCardEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isByNexFoldChange() {
        return byNexFoldChange;
    }

    public void setByNexFoldChange(boolean byNexFoldChange) {
        this.byNexFoldChange = byNexFoldChange;
    }
}
