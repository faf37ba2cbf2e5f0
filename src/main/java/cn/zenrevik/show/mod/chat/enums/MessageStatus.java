package cn.zenrevik.show.mod.chat.enums;

/**
 * Delivery state of a private-chat message, one constant for each message status of the IM SDK
 * (Message2.getStatus maps them by name). Invalid stands for any status not known here.
 */
public enum MessageStatus {
    Invalid,
    Sending,
    SendSucc,
    SendFail,
    HasDeleted,
    LocalImported,
    HasRevoked
}
