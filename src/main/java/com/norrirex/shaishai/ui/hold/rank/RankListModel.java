/*
 * Describes one row of a rank list: its kind, its RankModelType and the shared item array that
 * each data row reads by its 1-based position.
 */
package com.norrirex.shaishai.ui.hold.rank;

import com.norrirex.shaishai.entity.RankItemData;
import com.jaldezo.toolkit.util.ArrayUtils;

public class RankListModel {

    public enum RankModelType {
        MODEL_GLRAMOUR,
        FRESH_MODEL_GLRAMOUR,
        MODEL_FLOWER,
        MODEL_MEMEDA,
        VIP_GLRAMOUR,
        VIP_TUHAO,
        ROMANTIC,
    }

    public enum RankItemKind {
        HEADER, FOOTER, DATA
    }

    public static class RankListItem {

        public int position;
        public RankItemKind kind;
        public RankModelType modelType;
        public RankItemData[] items;

        public int leadingCount = 0;
        public int totalCount = 0;

        /**
         * True for the data row whose position equals totalCount - leadingCount - 2; with
         * totalCount 12 and leadingCount 1 that is position 9.
         */
        public boolean isLastDataItem() {
            return kind == RankItemKind.DATA && position == totalCount - leadingCount - 2;
        }

        public RankItemData currentItem() {
            // Position is 1-based, so position 1 reads items[0]; a position of 0 or less or past
            // the end, or a null array, gives null.
            return (items == null || position <= 0 || position > items.length) ? null : items[position - 1];
        }

        public float getRatio() {
            // Divides this row's score by the first item's score, and returns 0 when either item
            // is missing.
            RankItemData currentItem = currentItem();
            RankItemData topItem = ArrayUtils.isEmptyArray(items) ? null : items[0];
            if (currentItem == null || topItem == null) {
                return 0f;
            }
            return (float) (currentItem.getScore() / topItem.getScore());
        }
    }
}
