package sharing

/** An action offered for the shared files: the tool's id, its title and icon. */
data class ActionItem(val id: Int, val titleRes: Int, val iconRes: Int)
