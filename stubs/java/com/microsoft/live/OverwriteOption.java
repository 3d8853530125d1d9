// Stand-in for the Live SDK's upload overwrite choice (the SDK is not served): see README.md.
package com.microsoft.live;

public enum OverwriteOption {
    Overwrite, DoNotOverwrite, Rename
}
