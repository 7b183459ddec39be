/*
 * Converts solfège note names (La, Si, Do, Re, Mi, Fa, Sol, with an optional trailing #) into the
 * naming picked by an integer, and turns a semitone offset into such a solfège name.
 * freqToNoteString produces the solfège text and updateOrderDetail then rewrites it for display,
 * so callers chain the two.
 */
package com.ralsafen.lib.apputilities;

public class NoteNamingFunctions implements NoteNaming {

    /**
     * Each branch runs a fixed list of literal replacements. These patterns hold no regex
     * metacharacters, so replaceAll acts as plain substring replacement and a trailing # stays:
     * with 0, "Fa#" becomes "F#". Values 0 and 1 give letter names, with Si becoming B for 0 and H
     * for 1. Value 3 shifts notes, and 4 to 8 give names in other scripts. Any other value, such
     * as 2, returns the text unchanged.
     */
    public static String updateOrderDetail(String SelectedOrderDetail, int noteNaming) {

        if (noteNaming == 0) {

            SelectedOrderDetail = SelectedOrderDetail.replaceAll("La", "A");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Si", "B");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Do", "C");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Re", "D");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Mi", "E");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Fa", "F");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Sol", "G");
        }

        // Shifts each note up five semitones in two stages. Every name is first swapped for a
        // Greek placeholder, then each placeholder is swapped for its target, so a new name is
        // never rewritten again. Direct replacement would chain, e.g. "La" to "Re" and then that
        // "Re" to "Sol". Traced: "Do" becomes "Ντο" then "Fa", and "Mi" becomes "Μι" then "La".
        if (noteNaming == 3) {

            SelectedOrderDetail = SelectedOrderDetail.replaceAll("La", "Λα");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Si", "Σι");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Do", "Ντο");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Re", "Ρε");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Mi", "Μι");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Fa", "Φα");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Sol", "Σολ");

            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Λα", "Re");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Σι", "Mi");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Ντο", "Fa");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Ρε", "Sol");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Μι", "La");
            //Exception for Si
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Φα#", "Si");
            // Must run after the Φα# step, or "Fa#" would end up as "La##" instead of "Si"; plain
            // "Fa" becomes "La#".
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Φα", "La#");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Σολ", "Do");
        }

        if (noteNaming == 1) {

            SelectedOrderDetail = SelectedOrderDetail.replaceAll("La", "A");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Si", "H");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Do", "C");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Re", "D");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Mi", "E");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Fa", "F");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Sol", "G");
        }

        if (noteNaming == 4) {
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("La", "Ля");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Si", "C\u0438");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Do", "До");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Re", "Pe");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Mi", "Ми");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Fa", "Фа");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Sol", "Co\u043b\u044c");
        }

        if (noteNaming == 5) {
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("La", "ラ");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Si", "シ");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Do", "ド");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Re", "レ");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Mi", "ミ");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Fa", "ファ");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Sol", "ソ");
        }

        if (noteNaming == 6) {
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("La", "Λα");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Si", "Σι");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Do", "Ντο");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Re", "Ρε");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Mi", "Μι");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Fa", "Φα");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Sol", "Σολ");
        }

        if (noteNaming == 7) {
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("La", "라");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Si", "시");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Do", "도");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Re", "레");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Mi", "미");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Fa", "파");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Sol", "솔");
        }

        if (noteNaming == 8) {
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("La", "لا");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Si", "سي");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Do", "دو");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Re", "ري");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Mi", "مي");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Fa", "فا");
            SelectedOrderDetail = SelectedOrderDetail.replaceAll("Sol", "صول");
        }

        return SelectedOrderDetail;
    }

    /**
     * Java's % keeps the sign of the dividend, so offsets at or below zero give remainders 0 to
     * -11, with 0 as La and each step down one semitone lower. Worked: -29 % 12 is -5, giving Mi,
     * and -24 % 12 is 0, giving La. A positive offset that is not a multiple of 12 matches no case
     * and returns the empty string, and no octave is encoded.
     */
    public static String freqToNoteString(int freq) {

        String note = "";
        switch(freq%12){
            case 0:
                note = ("La");
                break;
            case -2:
                note = ("Sol");
                break;
            case -4:
                note = ("Fa");
                break;
            case -5:
                note = ("Mi");
                break;
            case -7:
                note = ("Re");
                break;
            case -9:
                note = ("Do");
                break;
            case -10:
                note = ("Si");
                break;
            case -1:
                note = ("Sol#");
                break;
            case -3:
                note = ("Fa#");
                break;
            case -6:
                note = ("Re#");
                break;
            case -8:
                note = ("Do#");
                break;
            case -11:
                note = ("La#");
                break;
        }
        return note;
    }

}
