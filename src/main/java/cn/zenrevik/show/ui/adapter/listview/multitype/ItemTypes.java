/*
 * Numbered view-type constants that ItemDelegate.getItemType returns and that getViewTypeCount
 * values are drawn from.
 */
package cn.zenrevik.show.ui.adapter.listview.multitype;

public interface ItemTypes {

    /**
     * Each name's number equals its value in hex: viewType10 is 0xA, 10, and viewType26 is 0x1A,
     * 26. ListView needs types from 0 to the type count minus one, so an adapter whose count is
     * one of these values can use only the smaller constants.
     */
    int viewType1 = 0x1;
    int viewType2 = 0x2;
    int viewType3 = 0x3;
    int viewType4 = 0x4;
    int viewType5 = 0x5;
    int viewType6 = 0x6;
    int viewType7 = 0x7;
    int viewType8 = 0x8;
    int viewType9 = 0x9;
    int viewType10 = 0xA;
    int viewType11 = 0xB;
    int viewType12 = 0xC;
    int viewType13 = 0xD;
    int viewType14 = 0xE;
    int viewType15 = 0xF;
    int viewType16 = 0x10;
    int viewType17 = 0x11;
    int viewType18 = 0x12;
    int viewType19 = 0x13;
    int viewType20 = 0x14;
    int viewType21 = 0x15;
    int viewType22 = 0x16;
    int viewType23 = 0x17;
    int viewType24 = 0x18;
    int viewType25 = 0x19;
    int viewType26 = 0x1A;
    int viewType27 = 0x1B;
    int viewType28 = 0x1C;
    int viewType29 = 0x1D;
    int viewType30 = 0x1E;
    int viewType31 = 0x1F;
    int viewType32 = 0x20;
    int viewType33 = 0x21;
    int viewType34 = 0x22;
    int viewType35 = 0x23;
    int viewType36 = 0x24;
    int viewType37 = 0x25;
    int viewType38 = 0x26;
    int viewType39 = 0x27;
    int viewType40 = 0x28;
    int viewType41 = 0x29;
    int viewType42 = 0x2A;
    int viewType43 = 0x2B;
    int viewType44 = 0x2C;
    int viewType45 = 0x2D;
    int viewType46 = 0x2E;
    int viewType47 = 0x2F;
    int viewType48 = 0x30;
    int viewType49 = 0x31;
    int viewType50 = 0x32;
    int viewType51 = 0x33;
    /**
     * viewType0 is the lowest value, so it is the one type valid in an adapter whose count is 1.
     */
    int viewType0  = 0x00;
    int viewType52 = 0x34;


    /**
     * The values jump here from 0x34 to 0x39, so this constant's number keeps matching its value.
     */
    int viewType57 = 0x39;
    int viewType58 = 0x3A;
    int viewType59 = 0x3B;
    int viewType60 = 0x3C;
    int viewType61 = 0x3D;
    int viewType62 = 0x3E;
    int viewType63 = 0x3F;
    int viewType64 = 0x40;
    int viewType65 = 0x41;
    int viewType66 = 0x42;
    int viewType67 = 0x43;
    int viewType68 = 0x44;
    int viewType69 = 0x45;
    int viewType70 = 0x46;
    int viewType71 = 0x47;
    int viewType72 = 0x48;
    int viewType73 = 0x49;
    int viewType74 = 0x4A;
    int viewType75 = 0x4B;
    int viewType76 = 0x4C;
    int viewType77 = 0x4D;
    int viewType78 = 0x4E;
    int viewType79 = 0x4F;

}
