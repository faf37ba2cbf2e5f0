package cn.zenrevik.show.base.bean.mv;

import cn.zenrevik.show.base.bean.coffee.CoffeeSongs;

/**
 * One MV of the MV list: a song entry whose typeMVAndCoffee is 1, to tell MVs from coffee songs in
 * one list.
 */
public class MvInfo extends CoffeeSongs {
}
