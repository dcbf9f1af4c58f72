// Stand-in for the network channel's parcelable request body (anetwork.channel.aidl.ParcelableObject).
package anetwork.channel.aidl;

public class ParcelableObject {
}
