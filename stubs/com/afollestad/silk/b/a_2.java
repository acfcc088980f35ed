// Stand-in for the Silk UI kit's list item type (by its mangled name): the type that
// se.pridelix.famtask.cardsui.Card is and CardAdapter holds. The app calls none of its members.
package com.afollestad.silk.b;

public interface a_2 {
}
