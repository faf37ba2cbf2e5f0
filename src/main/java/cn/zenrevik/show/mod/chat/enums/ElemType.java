package cn.zenrevik.show.mod.chat.enums;

/**
 * Kind of one element of a private-chat message, one constant for each element type of the IM
 * SDK (MessageElemWrapper maps them by name). Invalid stands for any type not known here.
 */
public enum ElemType {
    Invalid,
    Text,
    Image,
    Sound,
    Custom,
    File,
    GroupTips,
    Face,
    Location,
    GroupSystem,
    SNSTips,
    ProfileTips,
    Video
}
