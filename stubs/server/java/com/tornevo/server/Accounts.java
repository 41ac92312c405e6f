package com.tornevo.server;

import com.google.gson.JsonObject;

import java.util.UUID;

/** Backend stand-in: sign-up OTP check and leads. */
class Accounts {

    static void register(StubServer s) {
        s.route("verifySignUp", p -> {
            JsonObject user = s.find("users", "email", StubServer.need(p, "email").toLowerCase());
            if (user == null) throw new StubServer.ApiError(404, "Unknown email");
            // The pending OTP is used up by a successful check.
            if (!user.has("otp") || !user.get("otp").getAsString().equals(p.get("otp")))
                throw new StubServer.ApiError(401, "Incorrect OTP");
            user.remove("otp");
            user.addProperty("token", UUID.randomUUID().toString());
            return user;
        });
        s.route("insertLeads", p -> {
            JsonObject lead = new JsonObject();
            lead.addProperty("userId", StubServer.need(p, "userId"));
            lead.addProperty("itemId", StubServer.needInt(p, "itemId"));
            lead.addProperty("purchaseTypeKey", StubServer.needInt(p, "purchaseTypeKey"));
            lead.addProperty("remarks", p.getOrDefault("remarks", ""));
            lead.addProperty("time", System.currentTimeMillis());
            s.list("leads").add(lead);
            return lead;
        });
    }
}
