/*
 * Builds ChatPerson objects, the chat-side view of a user, from patient, doctor, EaseMob user and
 * logged-in user data. Every method creates fresh objects and copies fields across without
 * changing its input. The list variant also logs the result size and each nickname.
 */
package com.hk1949.jkhydoc.im;

import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.Logger;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：Im工具类 <br/>
 */
public class IMUtil {

    /**
     * 根据患者信息构建聊天对象
     */
    public static ChatPerson getChatPersonInfo(Person patient) {
        ChatPerson chatPerson = new ChatPerson();
        chatPerson.setNickname(patient.getPersonName());
        chatPerson.setAvatar(patient.getPicPath());
        // Concatenating with "" turns the ID into its decimal string form.
        chatPerson.setPersonId(patient.getPersonIdNo() + "");
        chatPerson.setGroupIdNo(patient.getGroupId());
        return chatPerson;
    }

    public static ChatPerson getChatPersonInfo(DoctorBean doctor) {
        ChatPerson chatPerson = new ChatPerson();
        chatPerson.setNickname(doctor.getPersonName());
        chatPerson.setAvatar(doctor.getPicPath());
        chatPerson.setPersonId(doctor.getDoctorIdNo() + "");
        chatPerson.setGroupIdNo(doctor.getGroupId());
        return chatPerson;
    }

    public static ChatPerson getChatPersonInfo(EaseUser doctor) {
        ChatPerson chatPerson = new ChatPerson();
        chatPerson.setNickname(doctor.getNickname());
        chatPerson.setAvatar(doctor.getAvatar());
        // The username holds the IM ID, so it must be non-null or replace throws.
        String usename = doctor.getUsername();
        // replace removes every occurrence, not only a leading prefix; for example "doctor_123"
        // becomes "123" and "person_45" becomes "45".
        usename = usename.replace("person_", "");
        usename = usename.replace("doctor_", "");
        chatPerson.setPersonId(usename);
        // EaseUser carries no group, so an empty group ID is set rather than leaving it null.
        chatPerson.setGroupIdNo("");
        return chatPerson;
    }

    /**
     * Only nickname, avatar and phone are filled; personId and groupIdNo stay at their ChatPerson
     * defaults.
     */
    public static ChatPerson getLocalPersonInfo() {
        ChatPerson localPerson = new ChatPerson();
        localPerson.setNickname(UserManager.getInstance().getPersonName());
        localPerson.setAvatar(UserManager.getInstance().getPicPath());
        localPerson.setPhone(UserManager.getInstance().getMobilePhone());
        return localPerson;
    }

    /**
     * Maps each doctor to a ChatPerson in input order; an empty list gives an empty result, and a
     * null list throws.
     */
    public static List<ChatPerson> getChatGroupInfo(List<DoctorBean> teams) {
        List<ChatPerson> chatPersons = new ArrayList<>();
        for (DoctorBean team : teams) {
            ChatPerson chatPerson = new ChatPerson();
            chatPerson.setAvatar(team.getPicPath());
            chatPerson.setNickname(team.getPersonName());
            // A missing department becomes an empty name, but getHospitalBasicInfo must not return
            // null or this loop throws.
            chatPerson.setDeptName(team.getDeptInfo() == null ? "" : team.getDeptInfo().getDeptName());
            chatPerson.setHospitalName(team.getHospitalBasicInfo().getHospitalName());
            chatPerson.setDescribe(team.getSelfIntroduction());
            chatPerson.setTechinalName(team.getTechnicalTitle());
            chatPerson.setPersonId(team.getDoctorIdNo() + "");
            chatPersons.add(chatPerson);
        }
        // Logs at error level, once for the size and then once per entry, so large teams add many
        // log lines.
        Logger.e("dev OO_OO chatGroups", " size value:" + chatPersons.size());
        for (ChatPerson chat : chatPersons) {
            Logger.e("dev OO_OO 进入for循环，输出每个名称", " NickName value:" + chat.getNickname() + "\n");
        }
        return chatPersons;
    }
}
