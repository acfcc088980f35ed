// Stand-in for the Silk UI kit's list item type, com.afollestad.silk.cache.SilkComparable: the type
// that se.pridelix.famtask.cardsui.Card is and CardAdapter holds. The app calls none of its members.
package com.afollestad.silk.cache;

public interface SilkComparable {
}
