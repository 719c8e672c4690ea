INSERT INTO users VALUES (3, 'carol', 'Rome'), (1, 'alice', 'Paris');
