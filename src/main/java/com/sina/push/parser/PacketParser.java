/*
 * Decodes server frames into typed packets, and push JSON into a PushDataPacket. The frame parse
 * wraps the payload in a PacketReader, switches on the frame's type byte, and reads the fields in
 * fixed order into the matching packet. It then stores the frame's header value. The JSON parse is
 * separate and takes a message id and JSON text, like the two strings a PUSH packet holds. A short
 * body, an unknown type or malformed JSON all come out as ProtocolException.
 */
package com.sina.push.parser;

import com.sina.push.error.ProtocolException;
import com.sina.push.message.MessageType;
import com.sina.push.response.ACTS;
import com.sina.push.response.ActionPacket;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.BasePacket;
import com.sina.push.response.ClickMsgPacket;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.response.LoginPacket;
import com.sina.push.response.MPS;
import com.sina.push.response.OfflinePacket;
import com.sina.push.response.PushDataPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.transport.PushPacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Turns the server's frames and push messages into packets; the layouts are those of
 * message.MessageType.
 */
public class PacketParser {

    /**
     * Each case must read exactly the fields MessageType lists for its type, in that order.
     * Reading past the end throws from PacketReader, while bytes left after the last field are
     * ignored.
     */
    public static BasePacket parse(PushPacket packet) throws ProtocolException {
        if (packet == null) {
            throw new ProtocolException("no packet");
        }
        PacketReader in = new PacketReader(packet.getPayload());
        BasePacket result;
        switch (packet.getMsgType()) {
        // Five fields, read as int, string, string, int, int. For example, aid "ab" and gatewayIp
        // "host" give 4 + 3 + 5 + 4 + 4 = 20 body bytes.
        case MessageType.AUTH:
            AuthPacket auth = new AuthPacket();
            auth.setResult(in.readInt());
            auth.setAid(in.readString());
            auth.setGatewayIp(in.readString());
            auth.setGatewayPort(in.readInt());
            auth.setClose(in.readInt());
            result = auth;
            break;
        case MessageType.LOGIN_ACK:
            LoginPacket login = new LoginPacket();
            login.setResult(in.readInt());
            result = login;
            break;
        case MessageType.HEARTBEAT_ACK:
            HeartBeatPacket heartBeat = new HeartBeatPacket();
            heartBeat.setHeartBeatTime(in.readInt());
            heartBeat.setSequence(in.readInt());
            result = heartBeat;
            break;
        // msgData is kept as raw JSON text; parse(String, String) turns it into a PushDataPacket.
        case MessageType.PUSH:
            PushMsgPacket push = new PushMsgPacket();
            push.setMsgId(in.readString());
            push.setFeedBack(in.readInt());
            push.setMsgData(in.readString());
            result = push;
            break;
        case MessageType.CLICK_ACK:
            ClickMsgPacket click = new ClickMsgPacket();
            click.setMsgId(in.readString());
            click.setResult(in.readInt());
            result = click;
            break;
        case MessageType.ACTION:
            ActionPacket action = new ActionPacket();
            action.setType(in.readInt());
            action.setValue(in.readInt());
            result = action;
            break;
        case MessageType.OFFLINE:
            OfflinePacket offline = new OfflinePacket();
            offline.setType(in.readInt());
            offline.setDisconnectDelay(in.readInt());
            offline.setReconnectDelay(in.readInt());
            result = offline;
            break;
        // The data is the last field, so PacketReader.readBytes returns null when the body ends
        // right after logId.
        case MessageType.WESYNC:
            WesyncMsgPacket wesync = new WesyncMsgPacket();
            wesync.setLogId(in.readString());
            wesync.setDownData(in.readBytes());
            result = wesync;
            break;
        // An unknown type aborts the whole frame instead of skipping it, so any new server frame
        // type needs its own case here.
        default:
            throw new ProtocolException("unknown packet type " + packet.getMsgType());
        }
        // Reached only after a case has built the packet. The header value becomes the packet's
        // extra info.
        result.setExtraInfo(packet.readHeaderValue());
        return result;
    }

    /**
     * Reads the push message JSON: cmd, code, mps, acts and the extra strings; the JSON itself is
     * kept for the app.
     */
    public static PushDataPacket parse(String msgId, String msgData) throws ProtocolException {
        try {
            // Malformed JSON makes JSONObject throw JSONException, which the catch below turns
            // into ProtocolException.
            JSONObject json = new JSONObject(msgData);
            PushDataPacket data = new PushDataPacket();
            data.setMsgId(msgId);
            data.setSrcJson(msgData);
            // The opt getters never throw. A missing cmd or code gets optString's or optInt's
            // default instead of failing the message.
            data.setCommand(json.optString("cmd"));
            data.setCode(json.optInt("code"));
            JSONObject mpsJson = json.optJSONObject("mps");
            // With no mps object the packet keeps a null mps; PushPacketHandler drops such pushes.
            if (mpsJson != null) {
                MPS mps = new MPS();
                mps.setType(mpsJson.optInt("type"));
                mps.setTitle(mpsJson.optString("title"));
                mps.setContent(mpsJson.optString("content"));
                mps.setDesc(mpsJson.optString("desc"));
                mps.setData(mpsJson.optString("data"));
                mps.setIcon(mpsJson.optString("icon"));
                mps.setSound(mpsJson.optString("sound"));
                mps.setVibrate(mpsJson.optInt("vibrate"));
                mps.setDisplay(mpsJson.optString("display"));
                data.setMps(mps);
            }
            JSONArray actsJson = json.optJSONArray("acts");
            // A missing acts array skips the loop. An entry that is not an object makes
            // getJSONObject throw, which fails the whole message.
            for (int i = 0; actsJson != null && i < actsJson.length(); i++) {
                JSONObject actJson = actsJson.getJSONObject(i);
                ACTS acts = new ACTS();
                acts.setFunName(actJson.optString("funName"));
                JSONArray args = actJson.optJSONArray("args");
                // Arguments are added in array order, one addArg call each.
                for (int j = 0; args != null && j < args.length(); j++) {
                    acts.addArg(args.getString(j));
                }
                data.addAct(acts);
            }
            JSONObject extra = json.optJSONObject("extra");
            if (extra != null) {
                Iterator<String> keys = extra.keys();
                // Every extra value is read with getString, so one that getString rejects fails
                // the whole message, not just that key.
                while (keys.hasNext()) {
                    String key = keys.next();
                    data.putExtra(key, extra.getString(key));
                }
            }
            return data;
        } catch (JSONException e) {
            // Only JSONException is converted here. The message keeps the parser's detail for the
            // log.
            throw new ProtocolException("bad push message: " + e.getMessage());
        }
    }
}
