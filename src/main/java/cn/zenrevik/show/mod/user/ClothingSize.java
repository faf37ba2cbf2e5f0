/*
 * Lists clothing sizes, each returning a fixed label string through getLabel, with none returning
 * an empty label.
 */
package cn.zenrevik.show.mod.user;

public enum ClothingSize {
    none {
        @Override
        public String getLabel() {
            return "";
        }
    },
    xxl {
        @Override
        public String getLabel() {
            return "xxl";
        }
    },
    xl {
        @Override
        public String getLabel() {
            return "xl";
        }
    },
    l {
        @Override
        public String getLabel() {
            return "l";
        }
    },
    b {
        @Override
        public String getLabel() {
            return "b";
        }
    },
    m {
        @Override
        public String getLabel() {
            return "m";
        }
    },
    s {
        @Override
        public String getLabel() {
            return "s";
        }
    };

    /**
     * The index is the ordinal, so none is 0 and s is 6. Reordering or inserting constants shifts
     * every index after the change.
     */
    public int getIndex(){
        return ordinal();
    }

    public abstract String getLabel();
}
