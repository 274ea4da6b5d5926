CREATE TABLE data (_id INTEGER PRIMARY KEY, data TEXT, cid INTEGER, favorite INTEGER DEFAULT 0);
INSERT INTO data (_id, data, cid) VALUES
(1, 'Улыбайся, это всех раздражает.', 1),
(2, 'Я не ленивый, я в режиме энергосбережения.', 1),
(3, 'Мама сказала: \"Будь собой\".', 1),
(4, 'Любовь — это когда тепло.', 2),
(5, 'Счастье любит тишину.', 2);
