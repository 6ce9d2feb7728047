/*
 * One entry of the active list or a history queue, whose payload kind is chosen by taskType;
 * toJson writes the three ints that TransferManager's loaders read back, and equals decides
 * duplicates in its lists.
 */
package com.fenneLin.syn2;

import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject;

public final class TransferTask {
    public Object tag;
    public Object payload;
    public int taskType;
    public int state;
    public int resType;

    public TransferTask() {
    }

    public TransferTask(int state, int taskType, int resType, Object payload) {
        this.state = state;
        this.taskType = taskType;
        this.resType = resType;
        this.payload = payload;
    }

    public final JsonObject toJson() {
        JsonObject jsonObject2 = new JsonObject();
        try {
            jsonObject2.put("taskType", this.taskType);
            jsonObject2.put("res_type", this.resType);
            // State is stored under "type", which the loaders read back into state.
            jsonObject2.put("type", this.state);
            return jsonObject2;
        } catch (JsonException e) {
            e.printStackTrace();
            return jsonObject2;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof TransferTask)) {
            TransferTask transferTask = (TransferTask) obj;
            boolean sameState = this.state == transferTask.state;
            boolean sameType = this.taskType == transferTask.taskType;
            boolean equals = this.payload.equals(transferTask.payload);
            if (sameState && sameType && equals) {
                return true;
            }
        }
        return false;
    }
}
